/*
 * Plain holder for a logged-in account: sign-in name, user ids, school data and server addresses,
 * each exposed through a getter and setter pair. There is no validation or derived value, so every
 * field holds whatever the caller last set, or null.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 账户信息
 */
public class Account  {
	/**
	 * 账号
	 */
	private String accountId;
	/**
	 * Stored and returned unchanged; nothing in this class reads or checks it.
	 */
	private String busRepaire;
	/**
	 * 登录是用的账号
	 */
	private String login;
	/**
	 * 学校ID
	 */
	private String schoolId;
	/**
	 * 以学服务器的地址
	 */
	private String schoolLexueUrl;
	/**
	 * 学校名
	 */
	private String schoolName;
	/**
	 * Kept apart from schoolLexueUrl and xmppIp; no method here relates the server fields to one
	 * another.
	 */
	private String serverName;
	/**
	 * A flag held as a String rather than a boolean, so callers must compare its text themselves.
	 */
	private String smsFlag;
	/**
	 * uid
	 */
	private String userId;
	/**
	 * Separate from login, which holds the account used to sign in; the two are never synced here.
	 */
	private String userName;
	/**
	 * 学号/jobId
	 */
	private String usernumber;
	/**
	 * Stored as given; nothing here builds or verifies it.
	 */
	private String userSign;
	/**
	 * 聊天服务器地址
	 */
	private String xmppIp;
    /**
     * A String rather than an enum, so any value is accepted. Its accessors sit ahead of the
     * others, but that has no effect on behaviour.
     */
    private String userType;


    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getBusRepaire() {
		return busRepaire;
	}
	public void setBusRepaire(String busRepaire) {
		this.busRepaire = busRepaire;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolLexueUrl() {
		return schoolLexueUrl;
	}
	public void setSchoolLexueUrl(String schoolLexueUrl) {
		this.schoolLexueUrl = schoolLexueUrl;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getSmsFlag() {
		return smsFlag;
	}
	public void setSmsFlag(String smsFlag) {
		this.smsFlag = smsFlag;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUsernumber() {
		return usernumber;
	}
	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getXmppIp() {
		return xmppIp;
	}
	public void setXmppIp(String xmppIp) {
		this.xmppIp = xmppIp;
	}

}
