// Stand-in backend (see BackendStub): the page of a running promotion, which the master config
// names for the menu's promotion entry (promo_promo_url), from the promotions of accounts.json.
package com.pelvatix.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PromotionServices {

    private final BackendData data;

    PromotionServices(BackendData data) {
        this.data = data;
    }

    /**
     * GET /msv/promotions/{id}: the promotion's page (description, purchases that qualify, end
     * date) while an account runs it; 404 once it has ended or when no account has it.
     */
    void page(BackendStub.Call call) throws Exception {
        String id = call.path().substring("/msv/promotions/".length());
        for (BackendData.Account account : data.accounts()) {
            for (JsonElement e : account.data.getAsJsonArray("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                long until = GuideServices.parseUtc(BackendData.str(promotion, "until"));
                if (id.equals(BackendData.str(promotion, "id")) && until > System.currentTimeMillis()) {
                    String title = BackendData.xml(BackendData.str(promotion, "description"));
                    call.reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + title + "</title></head><body><h1>" + title + "</h1><p>Rent "
                            + BackendData.xml(BackendData.str(promotion, "purchasesToQualify")) + " titles to qualify.</p><p>Ends "
                            + new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new Date(until)) + ".</p></body></html>");
                    return;
                }
            }
        }
        call.replyStatus(404);
    }
}
