package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend server (stubs/): health news, N1–N4 and the hinfo/view/ endpoints
 * of the news screens (shared/API.md §5), envelope A, no login. Tables: "newsChannels" {colNo,
 * colName, canModift, colType, default}, "newsArticles" (article rows, cdType = the channel's
 * colNo, dtmHinfo ms) and "newsUsers" {idUsr, idAccount, col_default and
 * col_recommend (colNo lists), collects (idHinfo list, newest first)}, one per account.
 */
final class NewsRoutes implements Routes {
    private static final String P = "hinfo/view/";
    /** Articles per page of a channel list. */
    private static final int PAGE = 5;
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "usract/init", this::init);
        router.get(P + "usract/finddefcol", this::channels);
        router.get(P + "usract/findAllcol", this::channels);
        router.post(P + "usract/updatecol", this::updateChannels);
        router.get(P + "infobase/list/find", this::articles);
        router.post(P + "infobase/find/search", this::search);
        router.get(P + "usract/findHotWord", this::hotWords);
        router.get(P + "dyn/collect/find/page", this::collects);
        router.post(P + "dyn/collect/add", request -> collect(request, true));
        router.post(P + "dyn/collect/delete", request -> collect(request, false));
    }

    /** N1: the news user of the account (made on first call, with the default channels as mine). */
    private Reply init(Request request) {
        String idAccount = request.required("idAccount", "idAccount不能为空");
        JSONObject user = state.find("newsUsers", "idAccount", idAccount);
        if (user == null) {
            user = new JSONObject(true);
            user.put("idUsr", state.newId());
            user.put("idAccount", idAccount);
            List<String> mine = new ArrayList<>();
            List<String> others = new ArrayList<>();
            for (Object row : state.table("newsChannels")) {
                JSONObject channel = (JSONObject) row;
                (channel.getBooleanValue("default") ? mine : others).add(channel.getString("colNo"));
            }
            user.put("col_default", mine);
            user.put("col_recommend", others);
            user.put("collects", new JSONArray());
            state.table("newsUsers").add(user);
        }
        return Reply.a(user.getString("idUsr"));
    }

    private JSONObject user(Request request) {
        return state.find("newsUsers", "idUsr", request.param("idUsr"), "用户不存在");
    }

    private JSONObject channel(String colNo) {
        return state.find("newsChannels", "colNo", colNo, "栏目不存在：" + colNo);
    }

    /** N2, N3: the user's channels, mine (col_default) and the others (col_recommend). */
    private Reply channels(Request request) {
        JSONObject user = user(request);
        JSONObject titles = new JSONObject(true);
        for (String list : new String[]{"col_default", "col_recommend"}) {
            JSONArray rows = new JSONArray();
            for (Object colNo : user.getJSONArray(list)) {
                JSONObject channel = channel(String.valueOf(colNo));
                JSONObject row = new JSONObject(true);
                for (String field : new String[]{"colNo", "colName", "canModift", "colType"}) {
                    row.put(field, channel.get(field));
                }
                rows.add(row);
            }
            titles.put(list, rows);
        }
        return Reply.a(titles);
    }

    /** N4: userHinfoType is the JSON text {col_default:[{colNo,...}], col_recommend:[...]}. */
    private Reply updateChannels(Request request) {
        JSONObject user = user(request);
        JSONObject titles = JSON.parseObject(request.required("userHinfoType", "userHinfoType不能为空"));
        Map<String, JSONArray> lists = new LinkedHashMap<>();
        for (String list : new String[]{"col_default", "col_recommend"}) {
            JSONArray colNos = new JSONArray();
            JSONArray items = titles.getJSONArray(list);
            for (Object item : items == null ? new JSONArray() : items) {
                colNos.add(channel(((JSONObject) item).getString("colNo")).getString("colNo"));
            }
            lists.put(list, colNos);
        }
        user.putAll(lists);
        return Reply.a(null);
    }

    private List<JSONObject> newestFirst(List<JSONObject> articles) {
        articles.sort(Comparator.comparing((JSONObject a) -> a.getLongValue("dtmHinfo")).reversed());
        return articles;
    }

    /**
     * The newest PAGE articles of channel cdType; actionType "pull" takes those older than
     * minTime. page = {min, max} of the rows.
     */
    private Reply articles(Request request) {
        user(request);
        String cdType = channel(request.required("cdType", "cdType不能为空")).getString("colNo");
        String before = "pull".equals(request.param("actionType")) ? request.param("minTime") : null;
        List<JSONObject> found = new ArrayList<>();
        for (Object row : state.table("newsArticles")) {
            JSONObject article = (JSONObject) row;
            long time = article.getLongValue("dtmHinfo");
            if (cdType.equals(article.getString("cdType"))
                    && (before == null || time < Long.parseLong(before))) {
                found.add(article);
            }
        }
        List<JSONObject> list = newestFirst(found).subList(0, Math.min(PAGE, found.size()));
        JSONObject page = new JSONObject(true);
        if (!list.isEmpty()) {
            page.put("min", list.get(list.size() - 1).getLongValue("dtmHinfo"));
            page.put("max", list.get(0).getLongValue("dtmHinfo"));
        }
        JSONObject data = new JSONObject(true);
        data.put("page", page);
        data.put("list", list);
        return Reply.a(data);
    }

    /** Articles whose title, summary or keywords hold the keyword, newest first. */
    private Reply search(Request request) {
        user(request);
        String keyword = request.required("keyword", "请输入搜索内容").trim();
        List<JSONObject> found = new ArrayList<>();
        for (Object row : state.table("newsArticles")) {
            JSONObject article = (JSONObject) row;
            for (String field : new String[]{"hinfoTitle", "hinfoSumm", "keywords"}) {
                if (String.valueOf(article.get(field)).contains(keyword)) {
                    found.add(article);
                    break;
                }
            }
        }
        return Reply.a(newestFirst(found));
    }

    /** The articles' keywords, most read (clickPeo summed) first. */
    private Reply hotWords(Request request) {
        user(request);
        Map<String, Long> clicks = new LinkedHashMap<>();
        for (Object row : state.table("newsArticles")) {
            JSONObject article = (JSONObject) row;
            for (String word : String.valueOf(article.get("keywords")).split(",")) {
                if (!word.trim().isEmpty()) {
                    clicks.merge(word.trim(), article.getLongValue("clickPeo"), Long::sum);
                }
            }
        }
        List<String> words = new ArrayList<>(clicks.keySet());
        words.sort(Comparator.comparing(clicks::get).reversed());
        JSONArray hot = new JSONArray();
        for (String word : words.subList(0, Math.min(8, words.size()))) {
            JSONObject row = new JSONObject(true);
            row.put("name", word);
            hot.add(row);
        }
        return Reply.a(hot);
    }

    /** Page pageNumber (from 1) of pageSize collected articles, last collected first. */
    private Reply collects(Request request) {
        JSONArray page = new JSONArray();
        for (Object idHinfo : request.page(user(request).getJSONArray("collects"), "pageNumber")) {
            page.add(state.find("newsArticles", "idHinfo", idHinfo));
        }
        return Reply.a(page);
    }

    private Reply collect(Request request, boolean add) {
        JSONArray ids = user(request).getJSONArray("collects");
        String idHinfo = request.required("idHinfo", "idHinfo不能为空");
        if (state.find("newsArticles", "idHinfo", idHinfo) == null) {
            throw Reply.fail("资讯不存在");
        }
        if (add == ids.contains(idHinfo)) {
            throw Reply.fail(add ? "已收藏过该资讯" : "未收藏该资讯");
        }
        if (add) {
            ids.add(0, idHinfo);
        } else {
            ids.remove(idHinfo);
        }
        return Reply.a(null);
    }
}
