/*
 * One class serves every kind of home-list row. The header row (state 1) carries the list and
 * object fields for banners, head news, services, timetable, OA counts and activity. Card rows
 * carry the flat fields such as title, author, dates, likes and images. The row kind comes from
 * the state inherited from BaseBean; nothing here derives or checks it, and no field is tied to a
 * state. Any field never set stays null, 0 or false.
 */
package cn.edu.zalvedor.axx.model;

import cn.edu.zalvedor.axx.model.homebean.BaseBean;

import java.util.List;

/**
 * 首页列表的一行。state 为 1 的行是首页头部，持有轮播、头条、服务、课程提醒、OA统计和活动；
 * 社区、活动、投票、问卷卡片（getCommunityList 返回）也用本类
 */
public class CommunityEntity extends BaseBean {

    /**
     * The header-row data starts here. These fields are null until set and hold whatever lists
     * they are given.
     */
    private List<BannerEntity> bannerEntityList;
    private List<HeadNewsEntity> headNewsEntityList;
    private List<ServiceEntity> serviceEntityList;
    private TimeTableVo timeTableVo;
    private MobileOACountEntity mobileOACountEntity;
    private ActivityVO activityVO;
    /**
     * Primitive boolean, so a reply without it reads as no next page.
     */
    private boolean hasNextPage;
    private String type;
    private String id;
    private String title;
    private String auditStatus;
    private String photoUrl;
    private String nickName;
    private String groupName;
    private String publishDate;
    /**
     * These three keep snake_case names, so their accessors are getPublish_person and the like. A
     * field-name-based parser would map them by these exact names.
     */
    private String publish_person;
    private String notice_remark;
    /**
     * An int, so a missing count reads 0, not null.
     */
    private int notice_likes;
    /**
     * False unless set, so an item without this value shows as not upvoted.
     */
    private boolean upvoted;
    private String contentExceptImg;
    private List<String> imgs;
    private String startTime;
    private String endTime;
    private String activityAddr;
    /**
     * An int, so an unset value and a real 0 cannot be told apart.
     */
    private int requirePersons;

    public List<BannerEntity> getBannerEntityList() {
        return bannerEntityList;
    }

    public void setBannerEntityList(List<BannerEntity> bannerEntityList) {
        this.bannerEntityList = bannerEntityList;
    }

    public List<HeadNewsEntity> getHeadNewsEntityList() {
        return headNewsEntityList;
    }

    public void setHeadNewsEntityList(List<HeadNewsEntity> headNewsEntityList) {
        this.headNewsEntityList = headNewsEntityList;
    }

    public List<ServiceEntity> getServiceEntityList() {
        return serviceEntityList;
    }

    public void setServiceEntityList(List<ServiceEntity> serviceEntityList) {
        this.serviceEntityList = serviceEntityList;
    }

    public TimeTableVo getTimeTableVo() {
        return timeTableVo;
    }

    public void setTimeTableVo(TimeTableVo timeTableVo) {
        this.timeTableVo = timeTableVo;
    }

    public MobileOACountEntity getMobileOACountEntity() {
        return mobileOACountEntity;
    }

    public void setMobileOACountEntity(MobileOACountEntity mobileOACountEntity) {
        this.mobileOACountEntity = mobileOACountEntity;
    }

    public ActivityVO getActivityVO() {
        return activityVO;
    }

    public void setActivityVO(ActivityVO activityVO) {
        this.activityVO = activityVO;
    }

    /**
     * The getter name adds "is" to the whole field name, giving isHasNextPage.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublish_person() {
        return publish_person;
    }

    public void setPublish_person(String publish_person) {
        this.publish_person = publish_person;
    }

    public String getNotice_remark() {
        return notice_remark;
    }

    public void setNotice_remark(String notice_remark) {
        this.notice_remark = notice_remark;
    }

    public int getNotice_likes() {
        return notice_likes;
    }

    public void setNotice_likes(int notice_likes) {
        this.notice_likes = notice_likes;
    }

    public boolean isUpvoted() {
        return upvoted;
    }

    public void setUpvoted(boolean upvoted) {
        this.upvoted = upvoted;
    }

    public String getContentExceptImg() {
        return contentExceptImg;
    }

    public void setContentExceptImg(String contentExceptImg) {
        this.contentExceptImg = contentExceptImg;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityAddr() {
        return activityAddr;
    }

    public void setActivityAddr(String activityAddr) {
        this.activityAddr = activityAddr;
    }

    public int getRequirePersons() {
        return requirePersons;
    }

    public void setRequirePersons(int requirePersons) {
        this.requirePersons = requirePersons;
    }
}
