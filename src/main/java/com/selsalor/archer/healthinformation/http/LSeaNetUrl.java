/*
 * Holds the relative endpoint paths of the health information service and builds query strings for
 * those that take parameters. Builder methods read LSeaInletnAllocation.baseIdUser at call time
 * and append it as idUsr. Values are concatenated without URL encoding. LSeaNetClient prefixes
 * baseUrl to such paths.
 */
package com.selsalor.archer.healthinformation.http;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaPageVo;

public class LSeaNetUrl {

    /**
     * 用户id
     */
    public static final String USER_ID = "hinfo/view/usract/init";

    /**
     * 收藏列表
     */
    public static final String COLLECT_LIST = "hinfo/view/dyn/collect/find/page";

    /**
     * Example: getCollectList(2, 10) gives "hinfo/view/dyn/collect/find/page?idUsr=" + baseIdUser
     * + "&pageNumber=2&pageSize=10".
     */
    public static String getCollectList(int pageNumber, int pageSize) {
        return COLLECT_LIST + "?idUsr=" + LSeaInletnAllocation.baseIdUser + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
    }

    /**
     * 为你推荐
     */
    public static final String RECOMMEND_LIST = "hinfo/view/infobase/content/find";

    /**
     * id goes into idHinfo as given; a null id becomes the text "null" through string
     * concatenation.
     */
    public static String getRecommendList(String id) {
        return RECOMMEND_LIST + "?idUsr=" + LSeaInletnAllocation.baseIdUser + "&idHinfo=" + id;
    }

    /**
     * 默认标题
     */
    public static final String COLUMN_TITLE = "hinfo/view/usract/finddefcol";

    /**
     * Only idUsr is sent as a query parameter.
     */
    public static String getColumnTitle() {
        return COLUMN_TITLE + "?idUsr=" + LSeaInletnAllocation.baseIdUser;
    }

    /**
     * 全部标题
     */
    public static final String ALL_TITLE = "hinfo/view/usract/findAllcol";

    public static String getAllTitle() {
        return ALL_TITLE + "?idUsr=" + LSeaInletnAllocation.baseIdUser;
    }

    /**
     * 修改标题
     */
    public static final String AMEND_TITLE = "hinfo/view/usract/updatecol";

    /**
     * 推荐列表
     */
    public static final String INFORMATION_LIST = "hinfo/view/infobase/list/find";

    /**
     * Fixes actionType to refresh and sends no time window, e.g. cdType "a" gives
     * "hinfo/view/infobase/list/find?cdType=a&actionType=refresh&idUsr=" + baseIdUser.
     */
    public static String getInformationList(String cdType) {
        return INFORMATION_LIST + "?cdType=" + cdType + "&actionType=" + "refresh" + "&idUsr=" + LSeaInletnAllocation.baseIdUser;
    }

    /**
     * With a non-null actionType, vo decides whether minTime and maxTime are added from vo.min and
     * vo.max. With a null actionType, actionType becomes pull and the time window is always added,
     * so vo must not be null then.
     */
    public static String getInformationList(String cdType, String actionType, LSeaPageVo vo) {
        if (actionType != null) {
            if (vo == null) {
                return INFORMATION_LIST + "?cdType=" + cdType + "&actionType=" + actionType + "&idUsr=" + LSeaInletnAllocation.baseIdUser;
            } else {
                return INFORMATION_LIST + "?cdType=" + cdType + "&actionType=" + actionType + "&idUsr=" + LSeaInletnAllocation.baseIdUser + "&minTime=" + vo.min + "&maxTime=" + vo.max;
            }
        }

        return INFORMATION_LIST + "?cdType=" + cdType + "&actionType=" + "pull" + "&idUsr=" + LSeaInletnAllocation.baseIdUser + "&minTime=" + vo.min + "&maxTime=" + vo.max;
    }

    /**
     * 添加阅读记录
     */
    public static final String ADD_READ = "hinfo/view/dyn/read/add";

    /**
     * 添加分享记录
     */
    public static final String ADD_SHARE = "hinfo/view/dyn/share/add";

    /**
     * 添加收藏
     */
    public static final String ADD_COLLECT = "hinfo/view/dyn/collect/add";

    /**
     * 取消收藏
     */
    public static final String DEL_COLLECT = "hinfo/view/dyn/collect/delete";

    /**
     * 点赞
     */
    public static final String GIVE_LIKE = "hinfo/view/dyn/like/add";

    /**
     * 取消点赞
     */
    public static final String DEL_LIKE = "hinfo/view/dyn/like/delete";

    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = "hinfo/view/comm/find/findPageListComm";

    /**
     * 回复列表
     */
    public static final String COMMENT_DETAIL = "hinfo/view/comm/find/findPageListReply";

    /**
     * 删除评论
     */
    public static final String DEL_COMMENT = "hinfo/view/comm/del/delComm";

    /**
     * 查询热词
     */
    public static final String HOT_WORDS = "hinfo/view/usract/findHotWord";

    /**
     * 添加关注
     */
    public static final String ADD_SUBSCRIBE = "hinfo/view/usract/add/subscribe";

    /**
     * 查询关注
     */
    public static final String FIND_SUBSCRIBE = "hinfo/view/usract/findsubscribe";

    /**
     * 屏蔽词
     */
    public static final String TAGS_NEGLECT = "hinfo/view/usract/update/notLike";


    /**
     * 查詢內容
     */
    public static final String SEARCH = "hinfo/view/infobase/find/search";

}
