/*
 * Shared constants for the app. Five int values name the conversation states, three strings serve
 * as keys, and the rest are HTTPS endpoints of one school backend. Those endpoints cover login,
 * session refresh and logout, the home page data, the balance, score and timetable lookups, and
 * the reporting of unknown questions.
 */
package com.iflytek.askrobot.config;

public class Constant {

    /**
     * The states run from 0 to 4 in order. Keep the values distinct, because each one alone
     * identifies a state.
     */
    public final static int STATE_WAITING_WAKEUP = 0;
    public final static int STATE_WAKEUP = 1;
    public final static int STATE_TEXT = 2;
    public final static int STATE_VOICE = 3;
    public final static int STATE_VOICE_INPUTTING = 4;

    public final static String DYNAMIC = "dynamic";
    public final static String SPEAKABLE = "speakable";
    public final static String DYNAMIC_QUERY = "dynamic_query";

    /**
     * http
     */
    public static final String METHOD_LOGIN = "https://service.school.example/intell-service/sys/login";
    /**
     * Every endpoint repeats the same host and intell-service prefix, so moving the backend means
     * editing each constant.
     */
    public static final String METHOD_REFRESH = "https://service.school.example/intell-service/sys/refresh";
    public static final String METHOD_LOGOUT = "https://service.school.example/intell-service/sys/logout";
    public static final String METHOD_DEFAULTFAQ = "https://service.school.example/intell-service/homePage/defaultFaq.do";
    public static final String METHOD_GETINTENTIONRESULT = "https://service.school.example/intell-service/tfidf/getIntentionResult";
    public static final String METHOD_WEATHER = "https://service.school.example/intell-service/homePage/weather.do";
    public static final String METHOD_SCHOOLDATE = "https://service.school.example/intell-service/homePage/schoolDate.do";
    public static final String METHOD_BANNER = "https://service.school.example/intell-service/homePage/banner.do";
    /**
     * Unlike the home page and detail entries, this one points at a file path under api rather
     * than at a .do action.
     */
    public static final String METHOD_BANNER_LOGO = "https://service.school.example/intell-service/api/file";
    public static final String METHOD_DETAIL_BALANCE = "https://service.school.example/intell-service/campusCard/info.do";
    public static final String METHOD_DETAIL_SCORE = "https://service.school.example/intell-service/exam/exam.do";
    public static final String METHOD_DETAIL_CURRICULUM = "https://service.school.example/intell-service/timetable/week.do";
    public static final String METHOD_UNKNOWN_QUESTION = "https://service.school.example/intell-service/api/unknown/add.do";

}
