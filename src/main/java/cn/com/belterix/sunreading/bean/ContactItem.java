/*
 * Holds the logged-in user's identity and token. Only id, name and role can be read back;
 * userName, schoolId, classId and jwt_token have setters only.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 当前登录用户（由 AppContext 从本地保存的登录信息生成）
 */
public class ContactItem {
    /**
     * Compared with a comment's commentorId to show its delete control; a null id hides that
     * control.
     */
    private String id;
    private String name;
    private String userName;
    private String role;
    private String schoolId;
    private String classId;
    private String jwt_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setJwt_token(String jwt_token) {
        this.jwt_token = jwt_token;
    }
}
