/*
 * Queries two HTTP services for what is airing on one fixed channel and turns the replies into
 * display text. The poster lookup fetches a screenshot list and returns the first large image URL.
 * The EPG lookup runs in two steps. First it posts a GetProgramsByChannel request for the current
 * time to get a ProgramBean holding a wiki id and a time range. Then it posts a GetWikiInfo
 * request for that id, and convert merges the media details with the time range. Each public fetch
 * returns null on a request exception, a null reply or a JSON parse error instead of throwing.
 */
package tv.huan.bluefriend.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.net.HttpConn;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;

public class ApiClient {
    public final static String TAG = ApiClient.class.getSimpleName();

    /**
     * Channel identifier shared by the poster URL query and the channel-program request body, so
     * both lookups refer to the same channel.
     */
    private static final String CHANNEL_CODE = "590e187a8799b1890175d25ec85ea352";
    /**
     * Fixed GET URL for the screenshot service; the query string is assembled once when the class
     * loads.
     */
    private static final String AIRING_CURRENT_POST_PATH = "http://api.example/logoidentify-api/api/v1/screenshots/url?" +
            "channel_code=" + CHANNEL_CODE +
            "&r1=1&r2=1";
    /**
     * Both EPG requests post to this one endpoint and differ only in the action and param carried
     * inside the jsonstr body.
     */
    private static final String EPG_URL = "http://media.example/json2";

    /**
     * Static, so every call through the single instance uses this same connection helper; gson
     * below is shared the same way for all reply parsing.
     */
    private static HttpConn httpConn = new HttpConn();
    private static final Gson gson = new Gson();
    /**
     * Created by getInstance on its first call; later calls return the same object.
     */
    private static ApiClient instance = null;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }


    /*获取海报的接口*/
    public String getCurrentProgramsPosterPath() {

        // Returns null in several cases: when the request throws, when the body cannot be parsed,
        // when error_code is not "1000", or when the screenshot list is null or empty. Otherwise
        // it returns the big field of the first entry, which may itself be null.
        String path = null;
        String content;
        try {
            content = httpConn.getContent(AIRING_CURRENT_POST_PATH);
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }

        ScreenShots datas;
        try {
            // Gson returns null for a null body, and the datas != null check below covers that
            // case.
            datas = gson.fromJson(content, ScreenShots.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return path;
        }
        // error_code must be present whenever datas is non-null, because equals is called on it;
        // "1000" is the value treated as a normal reply.
        if (datas != null
                && datas.error_code.equals("1000")//正常返回
                && datas.screenshots != null) {//海报的返回
            ScreenShotsBean ssBean = null;
            // Only the first screenshot is used; any later entries are ignored.
            if (datas.screenshots.size() > 0) {
                ssBean = datas.screenshots.get(0);
            }
            if (ssBean != null) {
                path = ssBean.big;
            }
        }
        return path;
    }

    /**
     * Opening of the GetWikiInfo request, ending at the open quote of wiki_id. reqWiki appends the
     * id, then endWiki closes the quote, the param object and the outer object.
     */
    private static String prefixWiki = "{" +
            "\"action\":" + "\"GetWikiInfo\"," +
            "\"developer\":{" +
            "\"apikey\":" + "\"YOUR_API_KEY\"," +
            "\"secretkey\":" + "\"YOUR_SECRET_KEY\"" +
            "}," +
            "\"user\":" + "{\"userid\":\"123\"}," +
            "\"device\":" + "{\"dnum\":\"123\"}," +
            "\"param\":{" + "\"wiki_id\":" + "\"";
    private static String endWiki = "\"" +
            "}" +
            "}";

    /**
     * For id 42 the body ends with "param":{"wiki_id":"42"}}, with the fixed action, developer,
     * user and device parts before it.
     */
    private static String reqWiki(String wiki_id) {
        return prefixWiki + wiki_id + endWiki;
    }

    /**
     * Opening of the GetProgramsByChannel request with the channel code built in, ending at the
     * open quote of start_time. midChannel closes start_time and opens end_time, and endChannel
     * closes the body.
     */
    private String prefixChannel = "{" +
            "\"action\":" + "\"GetProgramsByChannel\"," +
            "\"developer\":{" +
            "\"apikey\":" + "\"YOUR_API_KEY\"," +
            "\"secretkey\":" + "\"YOUR_SECRET_KEY\"" +
            "}," +
            "\"user\":" + "{\"userid\":\"123\"}," +
            "\"device\":" + "{\"dnum\":\"123\"}," +
            "\"param\":{" + "\"channel_code\":" + "\"" + CHANNEL_CODE + "\"," + "\"start_time\":" + "\"";
    private String midChannel = "\"," +
            "\"end_time\":" + "\"";
    private String endChannel = "\"" +
            "}" +
            "}";

    /**
     * The same time goes into both start_time and end_time, so the request names a single instant.
     * For a time T, the param object reads channel_code, then start_time T, then end_time T.
     */
    private String reqChannel(String cur) {
        return prefixChannel + cur + midChannel + cur + endChannel;
    }

    /**
     * 1.首先从EPG服务器获取本时间段当前频道的节目列表，并从节目列表中获取具体系列剧集的Wiki_id；
     */
    public ProgramBean getWikiIdCurProgramByChannel() {
        StringBuffer jsonStrrings = new StringBuffer();
        // The current time from DateUtil is the only variable input; its format must be one the
        // EPG service accepts for start_time and end_time.
        String time = DateUtil.getCurrentTime();

        String reqproofChannel = reqChannel(time);
        ProgramBean pBean = null;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The whole JSON request travels as the single form field jsonstr.
        paramMap.put("jsonstr", reqproofChannel);
        StringBuffer content = null;
        try {
            // A null reply and a thrown exception are both treated as no program, and the method
            // returns null.
            content = httpConn.httppost(EPG_URL, paramMap);
            if (content == null) {
                return pBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return pBean;
        }
        LogUtil.e(TAG, "content is not null.");
        ProgamData datas;
        try {
            datas = gson.fromJson(content.toString(), ProgamData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return pBean;
        }
        // Only the first program in the list is returned; an empty or missing list gives null.
        if (datas != null && datas.getPrograms() != null && datas.getPrograms().size() > 0) {
            pBean = datas.getPrograms().get(0);

        }
        return pBean;


    }

    /**
     * 2．然后通过本节目的ID从EPG服务器获得节目的详细信息。
     */
    public Program getCurrentWikiInfo(ProgramBean pBean) {
        StringBuffer jsonStrrings = new StringBuffer();

        // pBean must be non-null, since its wiki_id is read directly. It is the result of
        // getWikiIdCurProgramByChannel, so that call must come first.
        String idWiki = reqWiki(pBean.wiki_id);
        Program program = null;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("jsonstr", idWiki);
        StringBuffer content = null;
        try {
            content = httpConn.httppost(EPG_URL, paramMap);
            if (content == null) {
                return program;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return program;
        }
        LogUtil.e(TAG, "getCurrentWikiInfo content is not null .");
        MedianData bean;
        try {
            // The reply holds one media object under the key media, which MedianData maps.
            bean = gson.fromJson(content.toString(), MedianData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return program;
        }
        // convert also needs pBean for the end time and the start-to-end duration; a reply without
        // media makes convert return null.
        if (bean != null) {
            program = convert(bean.getMedia(), pBean);
        }
        return program;
    }

    /**
     * Joins the elements with the separator, adding none after the last one. For example,
     * ["a","b","c"] with "/" gives "a/b/c". A null or empty vector gives the empty string.
     */
    private String vectorToString(Vector<String> vector, String str) {
        String eles = "";
        if (vector == null) {
            return eles;
        }
        int len = vector.size();
        if (len < 1) {
            return eles;
        } else {
            StringBuffer bufferStr = new StringBuffer();
            for (int i = 0; i < len; i++) {
                bufferStr.append(vector.get(i));
                if (i != len - 1) {
                    bufferStr.append(str);
                }
            }
            eles = bufferStr.toString();

        }

        return eles;
    }

    /**
     * Builds the display Program from the wiki media plus the schedule entry. Title, end time,
     * type tags and description are copied for every model. The actor line, showTime and during
     * depend on the model. pBean must be non-null and must carry start and end times.
     */
    Program convert(MediaBean bean, ProgramBean pBean) {
        if (bean == null) {
            return null;
        }
        Program program = new Program();
        program.setTitle(bean.getTitle());//名字
        program.setEndTime(pBean.getEnd_time());

        // Appends ":00" to both schedule times before calling DateUtil.getMinutes. The resulting
        // minute count is shown only for models other than teleplay.
        long during = DateUtil.getMinutes(pBean.getStart_time() + ":00", pBean.getEnd_time() + ":00");

        // When info or its tags are missing, type is left unset.
        if ((bean.getInfo() != null && bean.getInfo().getTags() != null)) {
            program.setType(vectorToString(bean.getInfo().getTags(), "/"));//类型
        }
        // model must be non-null here, because equals is called on it. There are three branches. A
        // teleplay shows starring and a fixed episodes label. A television program shows hosts,
        // play time and the computed minutes. Any other model shows starring and the computed
        // minutes.
        if (bean.getModel().equals("teleplay")) {//电视剧为teleplay

            if ((bean.getInfo() != null && bean.getInfo().getStarring() != null)) {
                program.setActor(BFApplication.getContext().getResources().getString(R.string.airing_program_actor) + vectorToString(bean.getInfo().getStarring(), "/"));//主演
            }
            // For a teleplay, during holds only the label text from resources; no count is
            // appended.
            program.setDuring(BFApplication.getContext().getResources().getString(R.string.airing_program_episodes));//总集数
        } else if (bean.getModel().equals("television")) {
            //电视为television
            if ((bean.getInfo() != null && bean.getInfo().getHost() != null))
                program.setActor(BFApplication.getContext().getResources().getString(R.string.airing_program_presenter) + vectorToString(bean.getInfo().getHost(), "/"));//主持人

            if ((bean.getInfo() != null && bean.getInfo().getPlay_time() != null))
                program.setShowTime(bean.getInfo().getPlay_time());//播出时间
            else {
                // Set to the empty string rather than left null, so getShowTime still returns its
                // label for a television program that has no play time.
                program.setShowTime("");
            }

            // The minute count from getMinutes is placed between the during label and a fixed unit
            // suffix.
            program.setDuring(BFApplication.getContext().getResources().getString(R.string.airing_program_during) + during + "\u5206\u949f");//时长
        } else {
            //其他类型
            if ((bean.getInfo() != null && bean.getInfo().getStarring() != null)) {
                program.setActor(BFApplication.getContext().getResources().getString(R.string.airing_program_actor) + vectorToString(bean.getInfo().getStarring(), "/"));//主演
            }

            program.setDuring(BFApplication.getContext().getResources().getString(R.string.airing_program_during) + during + "\u5206\u949f");//时长
        }
        program.setDescription(bean.getDescription());//内容简介


        return program;
    }

    /**
     * 节目信息
     */
    public class Program {
        /**
         * The fields hold the values exactly as convert set them. getType, getDescription and
         * getShowTime add a label from resources each time they are read, so the stored values
         * must not already include those labels.
         */
        String actor;//主演
        String description;//简介
        String endTime;//结束时间
        String showTime;//播出时间
        /**
         * Holds either a label alone (teleplay) or a label followed by a minute count and unit,
         * depending on the branch taken in convert.
         */
        String during;//时长或总集数
        String type;//类型
        String title;//节目名

        @Override
        public String toString() {
            return "Program [endTime=" + endTime + ", title=" + title + ", actor=" + actor
                    + ", showTime=" + showTime + ", during=" + during + ", type=" + type
                    + ", description=" + description + "]";
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getActor() {
            return actor;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public String getShowTime() {
            // Returns null only when showTime was never set; an empty showTime yields the label
            // alone.
            return showTime == null ? null : (BFApplication.getContext().getResources().getString(R.string.airing_program_time) + showTime);//播出时间
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getDuring() {
            return during;
        }

        public void setDuring(String during) {
            this.during = during;
        }

        public String getType() {
            // The label is prefixed on every read. A type that was never set is concatenated as
            // the text null after the label.
            return BFApplication.getContext().getResources().getString(R.string.airing_program_type) + type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            // As with getType, the label is added on read, and a missing description is
            // concatenated as the text null.
            return BFApplication.getContext().getResources().getString(R.string.airing_program_contents) + description;
        }


        public void setDescription(String description) {
            this.description = description;
        }
    }


    static class ScreenShots {
        /**
         * Gson fills fields by matching their names to JSON keys, so renaming error_code,
         * screenshots or big changes what the poster lookup receives.
         */
        String error_code;
        String error_msg;
        Vector<ScreenShotsBean> screenshots;

    }

    static class ScreenShotsBean {
        /**
         * The big URL is what getCurrentProgramsPosterPath returns; small and timestamp are parsed
         * but not read in this class.
         */
        String big;
        String small;
        String timestamp;
    }

    static class WikiBean {
        /**
         * Same shape as MedianData: one media object under the key media.
         */
        MediaBean media;
    }

    public class ProgramBean {
        /**
         * wiki_id feeds reqWiki, while start_time and end_time feed the duration and end time in
         * convert.
         */
        String wiki_id;
        String start_time;
        String end_time;

        public String getWiki_id() {
            return wiki_id;
        }

        public void setWiki_id(String wiki_id) {
            this.wiki_id = wiki_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        @Override
        public String toString() {
            return "ProgramBean [wiki_id=" + wiki_id + ", start_time=" + start_time
                    + ", end_time=" + end_time + "]";
        }
    }

    class ProgamData {//节目列表

        /**
         * Maps the programs array of the channel reply; getWikiIdCurProgramByChannel reads only
         * its first element.
         */
        Vector<ProgramBean> programs;

        public Vector<ProgramBean> getPrograms() {
            return programs;
        }

        public void setPrograms(Vector<ProgramBean> programs) {
            this.programs = programs;
        }

        @Override
        public String toString() {
            return "ProgamData [programs=" + programs + "]";
        }


    }

    public class MediaBean {
        String id;
        String title;
        /**
         * Compared against teleplay and television in convert to choose how actor, show time and
         * during are filled.
         */
        String model;//模型
        String description;//description: 节目的影节介绍
        InfoBean info;//info:节目具体信息对象

        @Override
        public String toString() {
            return "MediaBean [id=" + id + ", title=" + title + ", model=" + model
                    + ", description=" + description + ", info=" + info + "]";
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }
    }

    public class InfoBean {
        /**
         * convert reads only tags, starring, host and play_time; the other fields are parsed and
         * exposed through getters.
         */
        Vector<String> tags;
        Vector<String> alias;
        Vector<String> director;//导演
        Vector<String> host;//主持人
        Vector<String> guest;
        Vector<String> starring;
        Vector<String> writer;//编剧

        String released;//出版时间
        String language;//语言
        String country;//国家
        String distributor;//发行者
        String runtime;//电影时长
        String produced;
        String play_time;//播出时间

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public Vector<String> getHost() {
            return host;
        }

        public void setHost(Vector<String> host) {
            this.host = host;
        }

        public Vector<String> getGuest() {
            return guest;
        }

        public void setGuest(Vector<String> guest) {
            this.guest = guest;
        }

        public Vector<String> getTags() {
            return tags;
        }

        public void setTags(Vector<String> tags) {
            this.tags = tags;
        }

        public Vector<String> getAlias() {
            return alias;
        }

        public void setAlias(Vector<String> alias) {
            this.alias = alias;
        }

        public Vector<String> getDirector() {
            return director;
        }

        public void setDirector(Vector<String> director) {
            this.director = director;
        }

        public Vector<String> getStarring() {
            return starring;
        }

        public void setStarring(Vector<String> starring) {
            this.starring = starring;
        }

        public Vector<String> getWriter() {
            return writer;
        }

        public void setWriter(Vector<String> writer) {
            this.writer = writer;
        }

        public String getReleased() {
            return released;
        }

        public void setReleased(String released) {
            this.released = released;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDistributor() {
            return distributor;
        }

        public void setDistributor(String distributor) {
            this.distributor = distributor;
        }

        public String getRuntime() {
            return runtime;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public String getProduced() {
            return produced;
        }

        public void setProduced(String produced) {
            this.produced = produced;
        }

        @Override
        public String toString() {
            return "InfoBean [tags=" + tags + ", alias=" + alias + ", director=" + director
                    + ", host=" + host + ", guest=" + guest + ", starring=" + starring
                    + ", writer=" + writer + ", released=" + released + ", language=" + language
                    + ", country=" + country + ", distributor=" + distributor + ", runtime="
                    + runtime + ", produced=" + produced + "]";
        }
    }

    class MedianData {
        /**
         * Maps the media object of the GetWikiInfo reply that getCurrentWikiInfo passes to
         * convert.
         */
        MediaBean media;

        public MediaBean getMedia() {
            return media;
        }

        public void setMedia(MediaBean media) {
            this.media = media;
        }

        @Override
        public String toString() {
            return "MedianData [media=" + media + "]";
        }
    }


}
