/*
 * Wraps the account calls to the reading service: logging in with a key, fetching the user
 * profile, and building that key from a username and password. getPrivateCipherAuthKey serializes
 * the credentials to JSON and encrypts them with the shared cipher. login appends that key to the
 * login path, adds two flag query parameters, and parses the JSON reply into a ContactDTO. Both
 * network calls return an empty bean when the reply is not JSON.
 */
package cn.com.belterix.sunreading.api;

import android.content.Context;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.ContactDTO;
import cn.com.belterix.sunreading.bean.Profile;
import cn.com.belterix.sunreading.utils.CustomPrivateKeyCipher;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.HttpException;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AccountApiImpl {
	private Gson gson = new Gson();
	private final CustomPrivateKeyCipher privateKeyCipher = new CustomPrivateKeyCipher("YOUR_CIPHER_KEY");
	/**
	 * 登录
	 * @param context
	 * @param authKey 登录密钥，由 getPrivateCipherAuthKey 生成（自动登录时用保存的密钥，不保存明文密码）
	 * @return
	 * @throws HttpException
	 */
	public ContactDTO login(Context context, String authKey)
			throws HttpException {
		HttpUtils httpUtil = new HttpUtils();

		// If the reply is not JSON, this empty ContactDTO is returned rather than an error.
		ContactDTO result = new ContactDTO();
		try {
			String url = "http://www.reading-service.example/services/lexin/login/" + authKey;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("noSchoolLogin", "true");
			params.put("noVerifyLogin", "true");
			url = HttpUtils.formatUrl(url, params);

			String jsonString = httpUtil.httpGetForString(context, url);

			Gson gson = new Gson();
			if(StringUtils.isJson(jsonString)) {
				result = gson.fromJson(jsonString, ContactDTO.class);
			}
		} catch(Exception e) {
			// Any failure, including a JSON parse error, is reported with the same
			// server-not-responding message, and the original exception is not attached.
			throw new HttpException(context.getString(R.string.ex_login_failed_server_not_response));
		}

		return result;
	}

    /**
     * 获取用户相关信息
     * @return
     */
    public Profile getProfile() throws HttpException{
        HttpUtils httpUtil = new HttpUtils();
        // As in login, a non-JSON reply yields this empty Profile, but here failures are rethrown
        // wrapping the original exception.
        Profile result = new Profile();
        try {
            String url = "http://app.reading-service.example/api/profile";
            Map<String, Object> params = new HashMap<>();
            params.put("version","1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            if(StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, Profile.class);
            }
        }catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }

	public String getPrivateCipherAuthKey(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// Gson turns the map into a JSON object such as {"username":"a","password":"b"}, and that
		// whole string is what gets encrypted.
		String authKey = gson.toJson(map);

		return privateKeyCipher.encrypt(authKey);
	}
}
