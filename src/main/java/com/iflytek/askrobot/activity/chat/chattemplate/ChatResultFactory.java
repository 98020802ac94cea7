package com.iflytek.askrobot.activity.chat.chattemplate;

/**
 * 传入的tag
 * String TAG_CURRICULUM = "1";// 当天课程
 * String TAG_SCORE = "2"; // 成绩
 * String TAG_BALANCE = "3"; // 校园卡余额
 * String WEB_TEMPLATE = "4"; // webTemplate
 * String TEXT_TEMPLATE = "5"; // 文字模板， 主要用于周课程、历史课程使用
 * String COMMON_TEMPLATE = "6"; // 唯一模板
 * String SERVICE_TEMPLATE = "7"; // 服务
 */

public class ChatResultFactory {
    /**
     * Maps a reply type code to a new template. -1 means no result, and 1 to 7 match the tags
     * above. Any other code returns null, so callers must handle null.
     */
    public ChatResultTemplate build(int type) {
        ChatResultTemplate chatResultTemplate = null;

        switch (type) {
            case -1:
                chatResultTemplate = new NoResultTemplate();
                break;
            case 1:
                //当天课程
                chatResultTemplate = new CurriculumChatResultTemplate();
                break;
            case 2:
                //成绩
                chatResultTemplate = new ScoreChatResultTemplate();
                break;
            case 3:
                //校园卡余额
                chatResultTemplate = new BalanceChatResultTemplate();
                break;
            case 4:
                //WEB模板
                chatResultTemplate = new WebChatResultTemplate();
                break;
            case 5:
                //文字模版（周课表/历史课表）
                chatResultTemplate = new TextChatResultTemplate();
                break;
            case 6:
                //唯一模版处理
                chatResultTemplate = new CommonChatResultTemplate();
                break;
            case 7:
                //服务
                chatResultTemplate = new ServiceChatResultTemplate();
                break;
        }

        return chatResultTemplate;
    }
}
