/*
 * Builds HttpTask objects for the courier backend, with one static factory per endpoint. Each
 * factory fills a request bean from its arguments and forms the URL from BASE_URL plus an endpoint
 * path. It sets task.converter to an anonymous Jackson TypeReference, so the reply is read as a
 * Response of that endpoint's type. Factories that set task.data pass true as the second HttpTask
 * argument, and the two that set no data pass false. Every factory calls
 * SessionManager.instance.addDeviceInfo on the task as its last step and then returns it, so the
 * caller decides how and when to run it.
 */
package app.gogo.api2;

import app.gogo.api.HttpTask;
import app.session.SessionManager;
import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestAddUserAddress;
import com.garsator.gogo.request.RequestAmount;
import com.garsator.gogo.request.RequestDeliveryAction;
import com.garsator.gogo.request.RequestGoGoAction;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.request.RequestMessageSend;
import com.garsator.gogo.request.RequestPlaceInfo;
import com.garsator.gogo.request.RequestRecommendedLocation;
import com.garsator.gogo.request.RequestRegisterPhone;
import com.garsator.gogo.request.RequestSteffAddDelivery;
import com.garsator.gogo.response.ModelLocation;
import com.garsator.gogo.response.RequestEditUserAddress;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseGoGoAction;
import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseRecommendedLocation;
import com.garsator.gogo.response.ResponseRegistration;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.response.ResponseSupportInfo;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoGoApi {

    /**
     * The field is not final, and factories concatenate it at call time, so reassigning it changes
     * only the tasks built afterwards; a task already built keeps the URL string it was given.
     */
    public static String BASE_URL = "https://api.courier.example/courier-service/";
    public static String TRANSLATE_URL = "https://translation.googleapis.com/language/translate/v2";
    public static String PRIVACY_URL = "https://www.delivery.example/privacy.html";

    /**
     * The empty anonymous subclass is what keeps the full generic type
     * Response<ResponseUserAddress> visible to Jackson despite erasure; every factory below relies
     * on the same pattern.
     */
    public static HttpTask<ResponseUserAddress> addUserAddress(RequestAddUserAddress requestAddUserAddress) {
        HttpTask<ResponseUserAddress> task = new HttpTask<>(BASE_URL + "user/address/add", true);
        task.data = requestAddUserAddress;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseUserAddress>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * Same shape as addUserAddress but targets the edit path; its bean type is imported from the
     * response package.
     */
    public static HttpTask<ResponseUserAddress> editUserAddress(RequestEditUserAddress requestEditUserAddress) {
        HttpTask<ResponseUserAddress> task = new HttpTask<>(BASE_URL + "user/address/edit", true);
        task.data = requestEditUserAddress;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseUserAddress>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }



    /**
     * Wraps the encoded recording and its duration in a RequestSteffAddDelivery without checking
     * either, so a null passes into the bean unchanged; the reply is read as ResponseGetStatus.
     */
    public static HttpTask<ResponseGetStatus> addDelivery(String encodedRecording, Double duration) {
        RequestSteffAddDelivery requestSteffAddDelivery = new RequestSteffAddDelivery();
        requestSteffAddDelivery.setEncodedRecording(encodedRecording);
        requestSteffAddDelivery.setDuration(duration);
        HttpTask<ResponseGetStatus> task = new HttpTask<>(BASE_URL + "steff/add/delivery", true);
        task.data = requestSteffAddDelivery;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseGetStatus>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * Sends an empty string as data rather than leaving it unset, and expects a ResponseList of
     * addresses.
     */
    public static HttpTask<ResponseList<ResponseUserAddress>> getUserAddresses() {
        HttpTask<ResponseList<ResponseUserAddress>> task = new HttpTask<>(BASE_URL + "user/v2/addresses", true);
        task.data = "";
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseList<ResponseUserAddress>>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }


    /**
     * Each of the place id and the coordinates is copied into the request only when present.
     */
    public static HttpTask<ModelLocation> getPlaceInfo(String place_id,Double lng,Double lat) {
        RequestPlaceInfo requestSteffAddDelivery = new RequestPlaceInfo();
        if (place_id != null) {
            requestSteffAddDelivery.setPlaceId(place_id);
        }
        // Only lng decides whether coordinates are sent: when lng is non-null, both values are
        // copied even if lat is null, and when lng is null neither is copied, whatever lat holds.
        // The parameters arrive as lng then lat, but latitude is set first.
        if (lng != null) {
            requestSteffAddDelivery.setLatitude(lat);
            requestSteffAddDelivery.setLongitude(lng);

        }

        HttpTask<ModelLocation> task = new HttpTask<>(BASE_URL + "location/place/info", true);
        task.data = requestSteffAddDelivery;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ModelLocation>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * All five arguments are copied unconditionally, so a null phrase or placeType reaches the
     * bean as null; uid_key_ is stored as the service id.
     */
    public static HttpTask<List<ResponseRecommendedLocation>> getRecommendedLocations(Double lat, Double lng, String uid_key_, String phrase, String placeType) {
        String apiUrl = BASE_URL + "location/recommendations";
        RequestRecommendedLocation requestRecommendedLocation = new RequestRecommendedLocation();
        requestRecommendedLocation.setLatitude(lat);
        requestRecommendedLocation.setLongitude(lng);
        requestRecommendedLocation.setPhrase(phrase);
        requestRecommendedLocation.setType(placeType);
        requestRecommendedLocation.setServiceId(uid_key_);
        HttpTask<List<ResponseRecommendedLocation>> task = new HttpTask<>(apiUrl, true);
        task.data = requestRecommendedLocation;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<List<ResponseRecommendedLocation>>>() {
        };
        SessionManager.instance.addDeviceInfo(task);

        return task;
    }





    /**
     * No body is attached, and the optional index travels in the query string instead. For
     * lastMessageIndex 42 the URL becomes BASE_URL + "delivery/v3/status?lastMessageIndex=42",
     * while null leaves the bare path.
     */
    public static HttpTask<ResponseStatusV2> getDeliveryStatus(Long lastMessageIndex) {
        String apiUrl = BASE_URL + "delivery/v3/status";
        if (lastMessageIndex != null)
            apiUrl += "?lastMessageIndex=" + lastMessageIndex;

        HttpTask<ResponseStatusV2> task = new HttpTask<>(apiUrl, false);
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseStatusV2>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * Like getDeliveryStatus, this sets no task.data and passes false.
     */
    public static HttpTask<ResponseSupportInfo> getSupportInfo() {
        HttpTask<ResponseSupportInfo> task = new HttpTask<>(BASE_URL + "delivery/v3/support/info", false);
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseSupportInfo>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * Packs the inputs, action name, current location, per-key lists of image bytes and the extra
     * locations into one RequestGoGoAction. All are passed through as given, so the image bytes go
     * in this single request body.
     */
    public static HttpTask<ResponseGoGoAction> sendGoGoAction(HashMap<String, String> inputs, String action, RequestLocation location, HashMap<String, ArrayList<byte[]>> images, ArrayList<RequestLocation> locations) {
        RequestGoGoAction requestGoGoAction = new RequestGoGoAction();
        requestGoGoAction.setAction(action);
        requestGoGoAction.setImages(images);
        requestGoGoAction.setInputs(inputs);
        requestGoGoAction.setLocation(location);
        requestGoGoAction.setLocations(locations);
        HttpTask<ResponseGoGoAction> task = new HttpTask<>(BASE_URL + "delivery/v3/gogo/action", true);
        task.data = requestGoGoAction;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseGoGoAction>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    public static HttpTask<ResponseRegistration> registerPhone(String countryCode, String Phone) {
        String url = BASE_URL + "auth/register/phone";

        RequestRegisterPhone registerPhone = new RequestRegisterPhone();
        registerPhone.setPhone(Phone);
        registerPhone.setCountryCode(countryCode);
        HttpTask<ResponseRegistration> task = new HttpTask<>(url, true);
        task.data = registerPhone;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseRegistration>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }


    /**
     * The reply has the same ResponseStatusV2 type that getDeliveryStatus returns, so one handler
     * can process both.
     */
    public static HttpTask<ResponseStatusV2> performDeliveryAction(Long deliveryId, ArrayList<RequestAmount> amounts, String action) {
        RequestDeliveryAction requestDeliveryAction = new RequestDeliveryAction();
        requestDeliveryAction.setAmounts(amounts);
        requestDeliveryAction.setAction(action);
        requestDeliveryAction.setDeliveryId(deliveryId);
        String actionUrl = BASE_URL + "delivery/v3/action";
        HttpTask<ResponseStatusV2> task = new HttpTask<>(actionUrl, true);
        task.data = requestDeliveryAction;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseStatusV2>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

    /**
     * The messageId argument is stored as the message type and recordID as the user message id;
     * chatId, text and duration are copied directly.
     */
    public static HttpTask<ResponseMessage> sendMessage(long chatId, String message, int messageId, Double duration, long recordID) {

        RequestMessageSend requestMessageSend = new RequestMessageSend();
        requestMessageSend.setChatId(chatId);
        requestMessageSend.setText(message);
        requestMessageSend.setDuration(duration);

        requestMessageSend.setUserMessageId(recordID);
        requestMessageSend.setType(messageId);
        String messageUrl = BASE_URL + "conversations/message/send";

        HttpTask<ResponseMessage> task = new HttpTask<>(messageUrl, true);
        task.data = requestMessageSend;
        task.converter = new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseMessage>>() {
        };
        SessionManager.instance.addDeviceInfo(task);
        return task;
    }

}
