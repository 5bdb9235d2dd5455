package singa.tech.ghartak.util;

public class WebApi {
    /**
     * Endpoint names are appended directly to this, so it must end with "/". The system property
     * api.base_url points it at another server, such as the backend stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("api.base_url", "https://api.example/ghartak/api/");
    public static final String API_LOGIN = BASE_URL + "login";
    public static final String API_PICKUP = BASE_URL + "pickup_details";
    public static final String API_DROP = BASE_URL + "drop_details";
    public static final String API_item_details = BASE_URL + "item_details";
    public static final String API_UPLOAD_MEDIA = BASE_URL + "upload_media";

}
