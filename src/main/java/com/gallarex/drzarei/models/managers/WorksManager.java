/*
 * Holds the work categories and works, each parsed from its own server reply into one shared
 * instance. getWorkCategoriesFromServer and getWorksFromServer each build a fresh list and swap it
 * in only after the whole array parsed, with a flag telling callers whether the last call did so.
 * getWorks(int) then filters the loaded works by category, linking the two lists through each
 * Work's category id and each WorkCategory's id.
 */
package com.gallarex.drzarei.models.managers;

import com.gallarex.drzarei.models.Work;
import com.gallarex.drzarei.models.WorkCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.Parser;

public class WorksManager extends Parser {

    private static WorksManager instance = null;
    private List<Work> works;
    private List<WorkCategory> workCategories;
    private boolean worksGot;
    private boolean workCategoriesGot;

    private WorksManager() {
        works = new ArrayList<>();
        workCategories = new ArrayList<>();
        worksGot = false;
        workCategoriesGot = false;
    }

    public static WorksManager getInstance() {
        if (instance == null) {
            instance = new WorksManager();
        }
        return instance;
    }

    public List<Work> getWorks() {
        return works;
    }

    /**
     * Returns a new list of the works whose category id equals categoryId, in server order; an
     * unknown id or no loaded works gives an empty list, never null. Changing the result does not
     * touch the stored list.
     */
    public List<Work> getWorks(int categoryId) {
        List<Work> result = new ArrayList<>();
        for (Work work : works)
            if (work.getCatId() == categoryId)
                result.add(work);
        return result;
    }

    public List<WorkCategory> getWorkCategories() {
        return workCategories;
    }

    /**
     * Reads "category" as an array of id and name objects, the name becoming the title. Status
     * false keeps the old categories and sets a fixed message with apiSuccess true;
     * workCategoriesGot stays false.
     */
    public void getWorkCategoriesFromServer(String jsonToParse) {
        workCategoriesGot = false;
        try {
            JSONObject result = new JSONObject(jsonToParse);
            boolean status = result.getBoolean("status");
            if (status) {
                JSONArray categories = result.getJSONArray("category");
                List<WorkCategory> workCategories = new ArrayList<>();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = (JSONObject) categories.get(i);
                    WorkCategory workCategory = new WorkCategory();
                    workCategory.setId(category.getInt("id"));
                    workCategory.setTitle(category.getString("name"));
                    workCategories.add(workCategory);
                }
                this.workCategories = workCategories;
                this.apiSuccess = true;
                workCategoriesGot = true;
            } else {
                this.apiMessage = "خطا در دریافت دسته‌بندی‌ها";
                this.apiSuccess = true;
            }
        } catch (JSONException e) {
            this.apiSuccess = false;
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    public boolean isWorkCategoriesGot() {
        return workCategoriesGot;
    }

    /**
     * Each work's "category_id" is what getWorks(int) matches against; "image" is stored as given,
     * with no host prefix added here.
     */
    public void getWorksFromServer(String jsonToParse) {
        worksGot = false;
        try {
            JSONObject result = new JSONObject(jsonToParse);
            boolean status = result.getBoolean("status");
            if (status) {
                JSONArray works = result.getJSONArray("works");
                // Filled locally and assigned only after the loop, so a bad entry leaves the
                // previous works in place and worksGot false.
                List<Work> worksList = new ArrayList<>();
                for (int i = 0; i < works.length(); i++) {
                    JSONObject work = (JSONObject) works.get(i);
                    Work workObject = new Work();
                    workObject.setCatId(work.getInt("category_id"));
                    workObject.setTitle(work.getString("title"));
                    workObject.setDescription(work.getString("description"));
                    workObject.setPhotoURL(work.getString("image"));
                    worksList.add(workObject);
                }
                this.works = worksList;
                worksGot = true;
                this.apiSuccess = true;
            } else {
                this.apiSuccess = true;
                this.apiMessage = "خطا در دریافت اطلاعات عمل‌های انجام شده";
            }
        } catch (JSONException e) {
            this.apiSuccess = false;
            this.apiMessage = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    public boolean isWorksGot() {
        return worksGot;
    }
}
