/*
 * Carrier for one user's account reply: identity, school, contact details, credit values, a
 * success flag with a message, and a nested ConfigsBean of school and server settings. Every
 * member is a plain getter and setter pair, with fields declared in scattered places, including
 * the end of the class. Nothing is validated or derived, and unlike the Serializable beans it does
 * not implement Serializable.
 */
package cn.com.belterix.sunreading.bean;

public class ContactDTO  {

    private String userId;
    /**
     * Defaults to false until setApprove runs.
     */
    private boolean approve;
    /**
     * Held as one String; no method here splits it into separate ids.
     */
    private String classIds;
    private ConfigsBean configs;
    /**
     * A date kept as text, so callers must parse it.
     */
    private String currDate;
    private String mobile;
    /**
     * Paired with message at 780; neither setter touches the other, so callers must set both.
     */
    private boolean success;
    private String apps;
    private String username;
    private String message;
    private String needConfirmEmail;
    private String schoolName;
    private String relation;
    /**
     * The only long field here; it starts at 0 and is set only through its setter.
     */
    private long loadingLatestTime;

    public long getLoadingLatestTime() {
        return loadingLatestTime;
    }

    public void setLoadingLatestTime(long loadingLatestTime) {
        this.loadingLatestTime = loadingLatestTime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getNeedConfirmEmail() {
        return needConfirmEmail;
    }

    public void setNeedConfirmEmail(String needConfirmEmail) {
        this.needConfirmEmail = needConfirmEmail;
    }

    /**
     * The only constructor, and it sets nothing, so every field starts as null, false or 0 until a
     * setter runs.
     */
    public ContactDTO() {}

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Declared after its accessors; it is null until setEmail is called.
     */
    private String email;

    public ConfigsBean getConfigs() {
        return configs;
    }

    public void setConfigs(ConfigsBean configs) {
        this.configs = configs;
    }


    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }


    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }


    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public String getApps() {
        return apps;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public String getVfsUrl() {
        return vfsUrl;
    }

    public void setVfsUrl(String vfsUrl) {
        this.vfsUrl = vfsUrl;
    }

    /**
     * Separate from vsfurl inside ConfigsBean at 940; no method copies one into the other.
     */
    private String vfsUrl;

    /**
     * The credit values at 899 to 901 are Strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String creditGet;
    private String creditLevel;
    private String creditLast;

    public String getCreditGet() {
        return creditGet;
    }

    public void setCreditGet(String creditGet) {
        this.creditGet = creditGet;
    }

    public String getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getCreditLast() {
        return creditLast;
    }

    public void setCreditLast(String creditLast) {
        this.creditLast = creditLast;
    }




    /**
     * Static, so an instance holds no reference to a ContactDTO. It does not implement
     * Serializable.
     */
    public static class ConfigsBean {

        /**
         * An int, while the neighbouring flags createClass and openReg are booleans.
         */
        private int charge;
        private boolean createClass;
        private String inviteCode;
        private boolean openReg;
        private boolean publishEssay;
        private boolean schoolNotice;
        private boolean isCloudSchool;
        /**
         * This counter and the one at 943 are Strings, not numbers.
         */
        private String noticeTitleCounter;
        private String vsfurl;
        private String noticeSmsUser;
        private int authStatus;
        private String noticeContentCounter;
        private String fleafVersion;
        private String isParentViewParent;
        /**
         * Held as a plain String and returned unchanged by getJwt_token; nothing in this class
         * clears it.
         */
        private String jwt_token;
        /**
         * Permission-like settings use three types: canBindAccount is a String, canModifyPwd and
         * canJoinClass are ints, and createClass is a boolean.
         */
        private String canBindAccount;
        private boolean createForum;
        /**
         * Stored apart from ip at 956; no method combines the two into an address.
         */
        private int port;
        private int essayDefaultPerm;
        private int canModifyPwd;
        private String courseAmount;
        private int canJoinClass;
        private boolean newStructCourse;
        private String type;
        private String ip;

        public String getIp() {
            return ip;
        }
        public void setIp(String ip) {
            this.ip = ip;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }

        public boolean isNewStructCourse() {
            return newStructCourse;
        }
        public void setNewStructCourse(boolean newStructCourse) {
            this.newStructCourse = newStructCourse;
        }

        public String getJwt_token() {
            return jwt_token;
        }

        public void setJwt_token(String jwt_token) {
            this.jwt_token = jwt_token;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(int authStatus) {
            this.authStatus = authStatus;
        }
        public String getCanBindAccount() {
            return canBindAccount;
        }

        public void setCanBindAccount(String canBindAccount) {
            this.canBindAccount = canBindAccount;
        }
        public int getCanJoinClass() {
            return canJoinClass;
        }

        public void setCanJoinClass(int canJoinClass) {
            this.canJoinClass = canJoinClass;
        }
        public int getCanModifyPwd() {
            return canModifyPwd;
        }

        public void setCanModifyPwd(int canModifyPwd) {
            this.canModifyPwd = canModifyPwd;
        }
        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public String getCourseAmount() {
            return courseAmount;
        }

        public void setCourseAmount(String courseAmount) {
            this.courseAmount = courseAmount;
        }
        public boolean isCreateClass() {
            return createClass;
        }

        public void setCreateClass(boolean createClass) {
            this.createClass = createClass;
        }

        public boolean isCreateForum() {
            return createForum;
        }

        public void setCreateForum(boolean createForum) {
            this.createForum = createForum;
        }

        public int getEssayDefaultPerm() {
            return essayDefaultPerm;
        }

        public void setEssayDefaultPerm(int essayDefaultPerm) {
            this.essayDefaultPerm = essayDefaultPerm;
        }
        public String getFleafVersion() {
            return fleafVersion;
        }

        public void setFleafVersion(String fleafVersion) {
            this.fleafVersion = fleafVersion;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
        /**
         * The "is" prefix is part of the field name, so the accessors come out as isIsCloudSchool
         * and setIsCloudSchool.
         */
        public boolean isIsCloudSchool() {
            return isCloudSchool;
        }

        public void setIsCloudSchool(boolean isCloudSchool) {
            this.isCloudSchool = isCloudSchool;
        }
        public String getIsParentViewParent() {
            return isParentViewParent;
        }

        public void setIsParentViewParent(String isParentViewParent) {
            this.isParentViewParent = isParentViewParent;
        }

        public String getNoticeContentCounter() {
            return noticeContentCounter;
        }

        public void setNoticeContentCounter(String noticeContentCounter) {
            this.noticeContentCounter = noticeContentCounter;
        }
        public String getNoticeSmsUser() {
            return noticeSmsUser;
        }

        public void setNoticeSmsUser(String noticeSmsUser) {
            this.noticeSmsUser = noticeSmsUser;
        }
        public String getNoticeTitleCounter() {
            return noticeTitleCounter;
        }

        public void setNoticeTitleCounter(String noticeTitleCounter) {
            this.noticeTitleCounter = noticeTitleCounter;
        }

        public boolean isOpenReg() {
            return openReg;
        }

        public void setOpenReg(boolean openReg) {
            this.openReg = openReg;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public boolean isPublishEssay() {
            return publishEssay;
        }

        public void setPublishEssay(boolean publishEssay) {
            this.publishEssay = publishEssay;
        }

        public boolean isSchoolNotice() {
            return schoolNotice;
        }

        public void setSchoolNotice(boolean schoolNotice) {
            this.schoolNotice = schoolNotice;
        }

        public String getVsfurl() {
            return vsfurl;
        }

        public void setVsfurl(String vsfurl) {
            this.vsfurl = vsfurl;
        }


    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isDirector() {
        return director;
    }

    public void setDirector(boolean director) {
        this.director = director;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isEcampus() {
        return ecampus;
    }

    public void setEcampus(boolean ecampus) {
        this.ecampus = ecampus;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * These six fields are declared at the end of the class, after their accessors; each keeps its
     * default until set.
     */
    private String name;
    private String role;
    /**
     * Defaults to false; only setDirector changes it.
     */
    private boolean director;
    private String schoolId;
    private String status;
    private boolean ecampus;

}
