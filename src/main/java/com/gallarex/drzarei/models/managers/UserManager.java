/*
 * Keeps the signed-in user's profile and session flags in one shared instance and parses the
 * server's login and registration replies into them. login fills the User object and sets
 * loggedIn; register sets registered and builds a message from the server's field errors. Other
 * managers read the user's token from here, either directly through getUser or as a small JSON
 * body from getTokenJSON. clear swaps in a fresh instance, dropping the user and all flags.
 */
package com.gallarex.drzarei.models.managers;

import com.gallarex.drzarei.models.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.Parser;

public class UserManager extends Parser {

    private static UserManager instance = null;
    private User user;
    private boolean loggedIn;
    private boolean registered;
    /**
     * Built on the first getTokenJSON call and reused afterwards, holding the token the user had
     * at that moment.
     */
    private JSONObject tokenJSON;
    private boolean chatBlocked;

    private UserManager() {
        user = new User();
        loggedIn = false;
        registered = false;
        tokenJSON = new JSONObject();
        chatBlocked = false;
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * loggedIn is reset first, so it is true only after a status-true reply has fully parsed. The
     * token is read only if present, so a reply without one keeps the user's earlier token.
     * "doctor" is true only for 1.
     */
    public void login(String gotJSON) {
        this.loggedIn = false;
        try {
            JSONObject result = new JSONObject(gotJSON);
            boolean status = result.getBoolean("status");
            if (status) {
                if (result.has("token"))
                    this.user.setToken(result.getString("token"));
                JSONObject userObject = result.getJSONObject("user");
                this.user.setAddress(userObject.getString("address"));
                this.user.setEmail(userObject.getString("email"));
                this.user.setJob(userObject.getString("job"));
                this.user.setName(userObject.getString("name"));
                this.user.setPhotoURL(userObject.getString("photo"));
                this.user.setPhone(userObject.getString("mobile"));
                this.user.setBirthDate(userObject.getString("birth_date"));
                this.user.setDoctor(userObject.getInt("doctor") == 1);
                this.apiSuccess = true;
                this.loggedIn = true;
            } else {
                this.apiSuccess = true;
                this.apiMessage = "نام کاربری یا رمزعبور اشتباه است";
            }
        } catch (JSONException e) {
            this.apiSuccess = false;
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public User getUser() {
        return user;
    }

    /**
     * registered is reset first and set true only for status true, with the server's message in
     * apiMessage.
     */
    public void register(String gotJSON) {
        this.registered = false;
        try {
            JSONObject result = new JSONObject(gotJSON);
            boolean status = result.getBoolean("status");
            if (status) {
                this.apiMessage = result.getString("message");
                this.apiSuccess = true;
                this.registered = true;
            } else {
                // Takes the first error for each of mobile, email, name and job, in that order,
                // one per line; trim drops the last newline. Errors for mobile and name give the
                // mobile text, a newline, then the name text. Other keys in error_message are
                // ignored.
                JSONObject messages = result.getJSONObject("error_message");
                StringBuilder stringBuilder = new StringBuilder();
                if (messages.has("mobile")) {
                    stringBuilder.append(messages.getJSONArray("mobile").get(0));
                    stringBuilder.append("\n");
                }
                if (messages.has("email")) {
                    stringBuilder.append(messages.getJSONArray("email").get(0));
                    stringBuilder.append("\n");
                }
                if (messages.has("name")) {
                    stringBuilder.append(messages.getJSONArray("name").get(0));
                    stringBuilder.append("\n");
                }
                if (messages.has("job")) {
                    stringBuilder.append(messages.getJSONArray("job").get(0));
                    stringBuilder.append("\n");
                }
                this.apiMessage = stringBuilder.toString().trim();
                this.apiSuccess = true;
            }
        } catch (JSONException e) {
            this.apiSuccess = false;
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * The token is added only when the key is missing, so later calls return the same object with
     * the first token, even after another login; clear is what resets it.
     */
    public JSONObject getTokenJSON() {
        if (!tokenJSON.has("token"))
            try {
                tokenJSON.put("token", user.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return tokenJSON;
    }

    public void clear() {
        instance = new UserManager();
    }

    public void setChatBlocked(boolean chatBlocked) {
        this.chatBlocked = chatBlocked;
    }

    public boolean isChatBlocked() {
        return chatBlocked;
    }
}
