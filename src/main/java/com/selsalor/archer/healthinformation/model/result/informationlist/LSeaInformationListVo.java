/*
 * Holds one health information article plus helpers that turn raw server fields into display text.
 * giveContent rebuilds an HTML page from a JSON array stored in content, and giveAttAddress parses
 * the cover JSON array. The other give methods format times, counts and source text, returning
 * empty strings or null when the field is missing.
 */
package com.selsalor.archer.healthinformation.model.result.informationlist;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSeaInformationListVo extends BaseVo {

  // 主键
  public String idHinfo;
  // 资讯标题
  public String hinfoTitle;
  // 资讯摘要
  public String hinfoSumm;
  // 发布时间
  public Long dtmHinfo;
  //是否是图文
  public String viewType;
  // 资讯内容
  public String content;
  // 资讯来源
  public String infoSour;
  // 封面地址
  public String attAddress;
  // 阅读量
  public int disRedQua;
  // 点击数量
  public int clickPeo;
  // 举报数量
  public int reportPeo;
  // 展示数量
  public int displayColQua;
  //评论数量
  public int commPeo;
 //转发数量
  public int sharePeo;
   //点赞数量
  public int likePeo;
   //价格
  public int  price;
  //时间戳
    public Long  timestamp;

  //是否进入
    public boolean  isInto =   false;


  /**
   * 得到版权提示:
   */
  public String   giveWarning(){
      if(NullUtils.isEmpty(infoSour)){
          return  "";
      }
      return  "本文来源于"+infoSour+"，未经授权，不得转载";
  }

  /**
   * 得到来源:
   */
  public String   giveSource(){
          // Unlike giveWarning, a missing source still returns the label, just with nothing after
          // it.
          return  "来源："+(null==infoSour?"":infoSour);
  }

  /**
   * 原文发布时间:
   */
  public String   giveDtmHinfo(){
      if(null==dtmHinfo){
          return  "";
      }
      // Formats the publish time with an explicit minute-precision pattern; giveDtmHinfo2 formats
      // the same value through getString2 instead.
      return   DateUtils.getDateTime("yyyy-MM-dd HH:mm",dtmHinfo);
  }

    /**
     * 原文发布时间:
     */
    public String   giveDtmHinfo2(){
        if(null==dtmHinfo){
            return  "";
        }
        return   DateUtils.getString2(new Date(dtmHinfo));
    }


    /**
   * 得到时间戳:
   */
  public String   giveTimestamp(){
      if(null==timestamp){
          return  "";
      }
      // timestamp is read as epoch milliseconds for the Date.
      return   DateUtils.getString2(new Date(timestamp));
  }

  /**
   * 得到内容:
   */
  public  String  giveContent(){
      // The result always starts with the opening tags, so empty content gives just "<html><body>"
      // with no closing tags.
      String  str =  "<html><body>";
     if( NullUtils.isEmpty(content)){
         return  str;
     }
      try {
          // content must be a JSON array of blocks, each with a dtype, and blocks are appended in
          // array order; for example
          // [{"dtype":"html","content":"<p>a</p>"},{"dtype":"img","src":"x.png"}] becomes
          // <html><body><p>a</p><img src="x.png"/></body></html>.
          JSONArray   jsonArray =   new JSONArray(content);
          for(int  i=0;i<jsonArray.length();i++){
          JSONObject  jsonObject =   jsonArray.getJSONObject(i);
            // getString throws JSONException when a key is missing, so a block without dtype, or
            // an html block without content, or an img block without src, leaves the loop through
            // the catch below; blocks of any other dtype are skipped.
            if("html".equals(jsonObject.getString("dtype"))){
                if(!NullUtils.isEmpty(jsonObject.getString("content"))){
                    // html blocks are inserted as they are, without escaping.
                    str+=   jsonObject.getString("content");
                }
            }else  if("img".equals(jsonObject.getString("dtype"))){
                if(!NullUtils.isEmpty(jsonObject.getString("src"))){
                    str+=   "<img src=\""+jsonObject.getString("src")+"\"/>";
                }
            }


          }
          // The closing tags are added only after every block has been parsed; on a JSONException
          // the partial string is returned without them.
          str += "</body></html>";
      }catch (JSONException e){
          e.printStackTrace();
      }
      return  str;
  }

    /**
     * 得到关键字:
     */
  public  String[]  giveKeywords(){
        // Empty or missing keywords give null, not an empty array, so callers must check for null.
        if(NullUtils.isEmpty(keywords)){
            return   null;
        }
        // Splits on commas with no trimming: "a, b," gives ["a", " b"], because split drops
        // trailing empty strings.
        return   keywords.split(",");
  }



  public String keywords;

    public String getHinfoTitle() {
        // A null or empty title gives an empty string, so the result is never null.
        if(null!=hinfoTitle && !hinfoTitle.isEmpty()){
            return hinfoTitle;
        }
        return "";
    }

    /**
     * 得到评论数:
     */
  public  String   giveCommPeo(){
        // The count is always appended, so zero shows as 评论数0.
        return   "评论数"+commPeo;
  }

    /**
     * 得到阅读数:
     */
    public  String   giveDisRedQua(){

        // Zero reads hide the number: 0 gives 阅读数, and 12 gives 阅读数12.
        if(0==disRedQua){
          return  "阅读数";
        }

        return   "阅读数"+disRedQua;
    }

    /**
     * 得到封面图片
     */
    public  List<String>   giveAttAddress(){
       // attAddress holds a JSON array of cover addresses; null or empty gives null.
       if(null==attAddress ||  attAddress.isEmpty() ){
           return   null;
       }
        try {
            List<String>  list =   new ArrayList<String>();
            JSONArray   jsonArray  =   new JSONArray(attAddress);
            for(int  i=0;i<jsonArray.length();i++){
                // Each element is cast to String, so the array is expected to hold only strings.
                String  att =   (String)  jsonArray.get(i);
                list.add(att);
            }
            return  list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
         // Reached only when parsing fails, so malformed JSON also gives null.
         return  null;
    }


    @Override
    public String toString() {
        // Lists the fields up to price; timestamp, isInto and keywords are left out.
        return "LSeaInformationListVo{" +
                "idHinfo=" + idHinfo +
                ", hinfoTitle='" + hinfoTitle + '\'' +
                ", hinfoSumm='" + hinfoSumm + '\'' +
                ", dtmHinfo=" + dtmHinfo +
                ", viewType='" + viewType + '\'' +
                ", content='" + content + '\'' +
                ", infoSour='" + infoSour + '\'' +
                ", attAddress='" + attAddress + '\'' +
                ", disRedQua=" + disRedQua +
                ", clickPeo=" + clickPeo +
                ", reportPeo=" + reportPeo +
                ", displayColQua=" + displayColQua +
                ", commPeo=" + commPeo +
                ", sharePeo=" + sharePeo +
                ", likePeo=" + likePeo +
                ", price=" + price +
                '}';
    }
}
