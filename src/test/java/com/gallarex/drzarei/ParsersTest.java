/*
 * Feeds raw reply strings straight to the managers' parsers, with no network involved.
 * isApiSuccess tells whether the reply could be read, apart from whether the request itself
 * succeeded. A status of false is a readable reply that failed. A reply that is unparseable or
 * lacks fields sets it false and, for login and health, gives the connection message. The managers
 * are singletons, so state carries from one call to the next within a test.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarex.drzarei.models.managers.HealthManager;
import com.gallarex.drzarei.models.managers.MedicalsManager;
import com.gallarex.drzarei.models.managers.ResumesManager;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.models.managers.WorksManager;

import org.junit.Test;

/**
 * The managers' parsers on a failed status and on a broken reply.
 */
public class ParsersTest {

    /**
     * The message given when login or health replies can't be read.
     */
    private static final String CONNECTION = "ارتباط اینترنت دچار اشکال است";

    @Test
    public void loginFailsOnStatusFalseOnBrokenReplyAndOnMissingProfile() {
        UserManager users = UserManager.getInstance();
        users.login("{\"status\":false}");
        // A status of false is still a readable reply, so only the login fails.
        assertTrue(users.isApiSuccess());
        assertFalse(users.isLoggedIn());
        assertEquals("نام کاربری یا رمزعبور اشتباه است", users.getApiMessage());
        users.login("<html>");
        assertFalse(users.isApiSuccess());
        assertEquals(CONNECTION, users.getApiMessage());
        // Even with status true, a profile lacking most fields leaves the user logged out.
        users.login("{\"status\":true,\"token\":\"t\",\"user\":{\"name\":\"x\"}}");
        assertFalse(users.isLoggedIn());
    }

    @Test
    public void registerJoinsTheFirstErrorOfEachField() {
        UserManager users = UserManager.getInstance();
        users.register("{\"status\":false,\"error_message\":{\"name\":[\"name taken\",\"other\"],\"mobile\":[\"bad mobile\"]}}");
        assertTrue(users.isApiSuccess());
        assertFalse(users.isRegistered());
        // Only each field's first error is kept, one per line, mobile's before name's.
        assertEquals("bad mobile\nname taken", users.getApiMessage());
        // An error object whose field list is empty counts as an unreadable reply.
        users.register("{\"status\":false,\"error_message\":{\"email\":[]}}");
        assertFalse(users.isApiSuccess());
    }

    @Test
    public void healthDocumentParsersTellNoDocumentFromABrokenReply() {
        HealthManager health = HealthManager.getInstance();
        health.getHealthDocumentFromServer("{\"status\":false}");
        assertTrue(health.isApiSuccess());
        assertFalse(health.isHealthDocumentGot());
        // Status true with an incomplete healthFile is a broken reply, not "no document".
        health.getHealthDocumentFromServer("{\"status\":true,\"healthFile\":{\"file_number\":\"1\"}}");
        assertFalse(health.isApiSuccess());
        assertFalse(health.isHealthDocumentGot());
        health.createEditParser("{\"status\":false,\"message\":\"refused\"}");
        assertTrue(health.isApiSuccess());
        assertFalse(health.isCreateEditSuccess());
        assertEquals("refused", health.getApiMessage());
        // An empty reply counts as broken.
        health.createEditParser("");
        assertFalse(health.isApiSuccess());
        assertEquals(CONNECTION, health.getApiMessage());
    }

    @Test
    public void medicalDocumentsKeepTheOldListOnABrokenReply() {
        MedicalsManager medicals = MedicalsManager.getInstance();
        medicals.getMedicalDocumentsFromServer("{\"status\":true,\"medicalFile\":[{\"id\":1,\"date\":\"d\",\"price\":100,"
                + "\"description\":\"x\",\"payments\":[{\"medical_id\":1,\"pay_date\":\"p\",\"pay\":30}]}]}");
        // The remaining payment is price minus payments: 100 − 30 = 70.
        assertEquals(70, medicals.getMedicalDocuments().get(0).getRemainingPayment());
        // This document lacks fields, so the reply fails and the list of one from the previous
        // reply is kept.
        medicals.getMedicalDocumentsFromServer("{\"status\":true,\"medicalFile\":[{\"id\":2}]}");
        assertFalse(medicals.isApiSuccess());
        assertFalse(medicals.isMedicalGot());
        assertEquals(1, medicals.getMedicalDocuments().size());
        medicals.getMedicalDocumentsFromServer("{\"status\":false}");
        assertTrue(medicals.isApiSuccess());
        assertEquals("خطا در دریافت اطلاعات پرونده پزشکی", medicals.getApiMessage());
    }

    @Test
    public void worksAndCategoriesFailWithTheirOwnMessages() {
        WorksManager works = WorksManager.getInstance();
        works.getWorkCategoriesFromServer("{\"status\":false}");
        assertTrue(works.isApiSuccess());
        assertFalse(works.isWorkCategoriesGot());
        assertEquals("خطا در دریافت دسته‌بندی‌ها", works.getApiMessage());
        works.getWorksFromServer("{\"status\":false}");
        assertEquals("خطا در دریافت اطلاعات عمل‌های انجام شده", works.getApiMessage());
        works.getWorksFromServer("{\"status\":true,\"works\":[{\"category_id\":1,\"title\":\"a\",\"description\":\"b\",\"image\":\"c\"},"
                + "{\"category_id\":2,\"title\":\"d\",\"description\":\"e\",\"image\":\"f\"}]}");
        // getWorks filters by category_id; category 2 holds only the item titled "d".
        assertEquals("d", works.getWorks(2).get(0).getTitle());
        works.getWorksFromServer("nothing");
        assertFalse(works.isApiSuccess());
        assertFalse(works.isWorksGot());
    }

    @Test
    public void resumesShowTheServersMessageOnFailure() {
        ResumesManager resumes = ResumesManager.getInstance();
        resumes.getResumesFromServer("{\"status\":false,\"message\":\"no resume\"}");
        assertTrue(resumes.isApiSuccess());
        assertFalse(resumes.isResumesGot());
        assertEquals("no resume", resumes.getApiMessage());
        // Status true with an incomplete resume item fails. The photo URL still comes out as the
        // image path with the site's address in front.
        resumes.getResumesFromServer("{\"status\":true,\"image\":\"/p.png\",\"resume\":[{\"id\":1}]}");
        assertFalse(resumes.isApiSuccess());
        assertEquals("http://www.clinic-site.example/p.png", resumes.getPhotoURL());
    }
}
