/*
 * Parses the server's résumé reply into a list of Resume entries plus a photo path, held in one
 * shared instance. getResumesFromServer fills both when status is true and sets isResumesGot;
 * getResumes and getPhotoURL read them back afterwards.
 */
package com.gallarex.drzarei.models.managers;

import com.gallarex.drzarei.models.Resume;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.Parser;

public class ResumesManager extends Parser {

    private static ResumesManager instance = null;
    private List<Resume> resumes;
    private boolean isResumesGot;
    /**
     * Only the path from "image"; getPhotoURL prepends a fixed host, so before a fetch it returns
     * the bare host prefix.
     */
    private String photoURL;

    private ResumesManager() {
        resumes = new ArrayList<>();
        isResumesGot = false;
        photoURL = "";
    }

    public static ResumesManager getInstance() {
        if (instance == null) {
            instance = new ResumesManager();
        }
        return instance;
    }

    /**
     * Status false copies the server's "message" into apiMessage. apiSuccess is set true after the
     * branch for both status values, and false only when parsing throws. The new list replaces the
     * old only once every entry parsed.
     */
    public void getResumesFromServer(String jsonToParse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonToParse);
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                photoURL = jsonObject.getString("image");
                JSONArray resumesArray = jsonObject.getJSONArray("resume");
                List<Resume> resumes = new ArrayList<>();
                for (int i = 0; i < resumesArray.length(); i++) {
                    JSONObject resumeJson = resumesArray.getJSONObject(i);
                    Resume resume = new Resume();
                    resume.setDescription(resumeJson.getString("description"));
                    resume.setId(resumeJson.getInt("id"));
                    resumes.add(resume);
                }
                this.resumes = resumes;
                isResumesGot = true;
            } else {
                isResumesGot = false;
                this.apiMessage = jsonObject.getString("message");
            }
            apiSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
            apiMessage = "ارتباط اینترنت دچار اشکال است";
            isResumesGot = false;
            apiSuccess = false;
        }
    }

    public boolean isResumesGot() {
        return isResumesGot;
    }

    public List<Resume> getResumes() {
        return resumes;
    }

    /**
     * Plain concatenation with no separator added: a stored path "/img/a.jpg" yields the host
     * followed directly by "/img/a.jpg".
     */
    public String getPhotoURL() {
        return "http://www.clinic-site.example" + photoURL;
    }
}
