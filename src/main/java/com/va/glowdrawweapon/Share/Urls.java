/*
 * Holds endpoint strings and the Retrofit service interface whose two asynchronous calls fetch
 * ImageObject pages and the moreAppObject list.
 */
package com.va.glowdrawweapon.Share;

import com.va.glowdrawweapon.Model.ImageObject;
import com.va.glowdrawweapon.Model.moreAppObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public class Urls {
    public static String BASE_URL = "http://api.example/art_work";
    /**
     * The ads service that lists the advertised apps on the splash screen.
     */
    public static String ADS_URL = "http://ads.example/art_work";

    public interface urls {
        /**
         * The page argument fills the {page} segment; the result arrives later through the
         * callback instead of as a return value.
         */
        @GET("/draw_glow/api/applications/{page}")
        void getstatusObj(@Path("page") int page, Callback<ImageObject> cb);

        @GET("/api/moreApp/18")
        void getmoreAppObj(Callback<moreAppObject> cb); }
}
