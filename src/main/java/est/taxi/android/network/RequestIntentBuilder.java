/*
 * Builds explicit Intents that ask background services to run one network request each, without
 * starting them. Most factory methods pick a target service class (socket, high-priority HTTP,
 * base HTTP, site HTTP or addresses HTTP). They put a serializable request object and its matching
 * handler object into an inner Bundle under the RequestBundle keys, nest that bundle under
 * "est.REQUEST_BUNDLE", and tag it with an "est_REQUEST_TYPE" integer: 11 for every socket
 * request, 12 or 13 for the HTTP ones. Several inputs come from shared state in
 * App.app.preferences (device id, current passenger profile, last location, referrer link) and are
 * read at build time. Each method catches any exception, reports it through GAnalyticsSender and
 * returns null, and two also return null when their input is unusable, so callers must null-check
 * before starting the intent.
 */
package est.taxi.android.network;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.FeedbackInfo;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.network.http_requests.ActivateInviteRequest;
import est.taxi.android.network.http_requests.ActivateSertificateRequest;
import est.taxi.android.network.http_requests.CityServicesInfoRequest;
import est.taxi.android.network.http_requests.CreateInviteRequest;
import est.taxi.android.network.http_requests.EstCitiesListRequest;
import est.taxi.android.network.http_requests.EstCountryListRequest;
import est.taxi.android.network.http_requests.FindAddressByGpsRequest;
import est.taxi.android.network.http_requests.GeocoderInfoRequest;
import est.taxi.android.network.http_requests.GetHistoryRequest;
import est.taxi.android.network.http_requests.GetRouteRequest;
import est.taxi.android.network.http_requests.GetTaxisRequest;
import est.taxi.android.network.http_requests.MapCarInfoRequest;
import est.taxi.android.network.http_requests.MapCityInfoRequest;
import est.taxi.android.network.http_requests.RReferralsList;
import est.taxi.android.network.http_requests.SendFeedbackRequest;
import est.taxi.android.network.http_requests.TaxiServiceCarsInfoRequest;
import est.taxi.android.network.services.AddressesHttpNetworkService;
import est.taxi.android.network.services.BaseHttpNetworkService;
import est.taxi.android.network.services.HighPriorityHttpNetworkService;
import est.taxi.android.network.services.SiteHttpNetworkService;
import est.taxi.android.network.socket_requests.FindAddressHouses;
import est.taxi.android.network.socket_requests.PsgrCalcCost;
import est.taxi.android.network.socket_requests.PsgrCancelOrder;
import est.taxi.android.network.socket_requests.PsgrDeleteProfile;
import est.taxi.android.network.socket_requests.PsgrDriverArriveCall;
import est.taxi.android.network.socket_requests.PsgrFindAddress;
import est.taxi.android.network.socket_requests.PsgrLogin;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrResetForSale;
import est.taxi.android.network.socket_requests.PsgrSetDefaultTaxi;
import est.taxi.android.network.socket_requests.PsgrSetOrderIdleTime;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.utils.GAnalyticsSender;

import java.util.ArrayList;

/**
 * Stateless holder of static factory methods; apart from the two flag intents and the connection
 * intent, every method repeats the same pattern of inner bundle, outer bundle and type tag, so a
 * new request type should copy that exact structure.
 */
public class RequestIntentBuilder {

    /**
     * Keys of the inner request bundle: one entry carries the request object to send, the other
     * the handler object paired with it for that request.
     */
    public static class RequestBundle {
        public static final String REQUEST_OBJECT = "est.REQUEST_OBJECT";
        public static final String REQUEST_HANDLER = "est.REQUEST_HANDLER";
    }

    /**
     * Targets the socket service with only a boolean "est.STOP_NETWORK_SERVICE" extra set to true;
     * no request bundle or type tag is attached.
     */
    public static Intent stopNetworkService(Context context) {
        Intent startNetworkServiceIntent = null;
        try {
            startNetworkServiceIntent = new Intent(context, SocketNetworkService.class);
            startNetworkServiceIntent.putExtra("est.STOP_NETWORK_SERVICE", true);

        } catch (Exception e) {
            // Creating the Intent can only fail in unusual cases, but the failure is still
            // reported and null is returned like in every other builder.
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            startNetworkServiceIntent = null;
        }
        return startNetworkServiceIntent;
    }

    /**
     * Same shape as the stop intent but carries the caller's flag under
     * "est.REQUEST_PARTIAL_LOCK", so one extra serves to switch the lock on (true) and off
     * (false).
     */
    public static Intent enablePartialLock(Context context, boolean enabled) {
        Intent startNetworkServiceIntent = null;
        try {
            startNetworkServiceIntent = new Intent(context, SocketNetworkService.class);
            startNetworkServiceIntent.putExtra("est.REQUEST_PARTIAL_LOCK", enabled);

        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            startNetworkServiceIntent = null;
        }
        return startNetworkServiceIntent;
    }

    /**
     * Sent to the high-priority HTTP service rather than the base one; the request combines the
     * given city id with the stored device id.
     */
    public static Intent requestProfiles(Context context, long cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            // The device id is read from preferences when the intent is built, so a later change
            // to the stored id does not affect an intent already built; if App.app or its
            // preferences are null, the resulting NullPointerException is caught and null is
            // returned.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new GetTaxisRequest(cityId, App.app.preferences.getDeviceId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new GetTaxisRequest.Handler());

            // The request and handler are nested one level down in their own bundle rather than
            // placed directly among the intent extras, so the type tag sits beside them at the top
            // level.
            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            // The int is autoboxed to Integer and stored through putSerializable; 13 is the tag
            // shared by most HTTP requests here.
            bundle.putSerializable("est_REQUEST_TYPE", 13);

            // putExtras copies both top-level entries (the nested bundle and the type tag) into
            // the intent's extras.
            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Needs no input; the request and handler are built with no arguments and go to the base HTTP
     * service.
     */
    public static Intent requestCountryList(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new EstCountryListRequest());
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new EstCountryListRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Builds the same kind of intent as the country list, with the chosen country id passed to the
     * request.
     */
    public static Intent requestCitiesList(Context context, long countryId) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new EstCitiesListRequest(countryId));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new EstCitiesListRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * First of several builders aimed at the site HTTP service; the city id goes into the request
     * unchanged.
     */
    public static Intent requestCityServicesInfo(Context context, long cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new CityServicesInfoRequest(cityId));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new CityServicesInfoRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    public static Intent requestGeocoderInfo(Context context, Location location) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            // Longitude is passed before latitude: a Location at latitude 59.4 and longitude 24.7
            // yields GeocoderInfoRequest(24.7, 59.4); a null location throws inside the try, so
            // null is returned.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new GeocoderInfoRequest(location.getLongitude(), location.getLatitude()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new GeocoderInfoRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    public static Intent requestTaxiServiceCarsInfo(Context context, Location location, long cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            // Same longitude-then-latitude order as the geocoder request; the city id is turned
            // into its decimal string by concatenation, so 42 becomes "42".
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new TaxiServiceCarsInfoRequest(location.getLongitude(), location.getLatitude(), cityId+""));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new TaxiServiceCarsInfoRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The oraId string is forwarded as is to the map city request; no check is made for null or
     * empty values here.
     */
    public static Intent requestMapCityInfo(Context context, String oraId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new MapCityInfoRequest(oraId));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new MapCityInfoRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The car number string is forwarded unchanged to the map car request, which goes to the site
     * HTTP service.
     */
    public static Intent requestMapCarInfo(Context context, String carNumber) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new MapCarInfoRequest(carNumber));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new MapCarInfoRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Wraps the caller's FeedbackInfo in the request without validating it; a null argument is
     * passed through to the SendFeedbackRequest constructor.
     */
    public static Intent sendUserFeedback(Context context, FeedbackInfo feedbackInfo) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new SendFeedbackRequest(feedbackInfo));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new SendFeedbackRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Uses the high-priority service with type tag 12, unlike most HTTP builders, which use 13.
     */
    public static Intent createInvite(Context context, String phone) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            // The stored referrer link is trimmed of surrounding whitespace; if it is null, trim()
            // throws, the exception is reported and no intent is returned.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new CreateInviteRequest(phone, App.app.preferences.getReferrerLink().trim()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new CreateInviteRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 12);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Also tagged 12 and sent to the high-priority service; phone number and code are passed
     * untrimmed, while the stored device id is trimmed.
     */
    public static Intent activateInvite(Context context, String phoneNumber, String code) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new ActivateInviteRequest(phoneNumber, code, App.app.preferences.getDeviceId().trim()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new ActivateInviteRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 12);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Uses the same request class as findAddressByCurrentLocation but a different handler
     * (HandlerByGps), so the two kinds of lookup are told apart by their handler, not by the
     * request.
     */
    public static Intent findAddressByGps(Context context, Location gpsPoint) {
        Intent intent = null;
        try {
            intent = new Intent(context, AddressesHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new FindAddressByGpsRequest(gpsPoint.getLongitude(), gpsPoint.getLatitude()));
            // HandlerByGps is the handler for an explicitly given point, as opposed to the stored
            // last location.
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new FindAddressByGpsRequest.HandlerByGps());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Looks up the address of the last stored location instead of a point supplied by the caller.
     */
    public static Intent findAddressByCurrentLocation(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, AddressesHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            Location location = App.app.preferences.getLasLocationPoint();
            // a point near (0, 0) means no location is known yet
            if ((Math.abs(location.getLongitude()) < 0.1) && (Math.abs(location.getLatitude()) < 0.1)) {
                // Rejects the point only when both coordinates are within 0.1 of zero: (0.05,
                // -0.02) gives null, while (0.05, 24.7) still builds an intent; the Intent created
                // above is dropped, and this null is not reported, so callers cannot tell it apart
                // from a caught failure.
                intent = null;
            } else {
                objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new FindAddressByGpsRequest(location.getLongitude(), location.getLatitude()));
                // HandlerByCurrentLocation lets the response be handled differently from a lookup
                // made through findAddressByGps.
                objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new FindAddressByGpsRequest.HandlerByCurrentLocation());

                Bundle bundle = new Bundle();
                bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

                bundle.putSerializable("est_REQUEST_TYPE", 13);

                intent.putExtras(bundle);
            }
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The city id comes from the current passenger profile in preferences, so a missing profile
     * makes this return null; the points list is passed to the request as given.
     */
    public static Intent getRouteForOrder(Context context, ArrayList<Location> points) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new GetRouteRequest(App.app.preferences.getCurrentPassengerProfile().getCityId(), points));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new GetRouteRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            // Tagged 12 even though it targets the base HTTP service.
            bundle.putSerializable("est_REQUEST_TYPE", 12);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * First of the socket-service builders, all tagged 11; this request takes no arguments.
     */
    public static Intent deleteProfile(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrDeleteProfile());
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrDeleteProfile.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Identical to findAddressByTextInSettlement except that -1L is passed as the settlement id
     * where that method passes the caller's id.
     */
    public static Intent findAddressByTextInCurrentCity(Context context, String addressFragment, int addressTypeInt) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            // The address type comes first, then the text fragment, then the settlement id.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrFindAddress(addressTypeInt, addressFragment, -1L));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrFindAddress.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Passes the caller's settlement id to the same request and handler class as the current-city
     * search.
     */
    public static Intent findAddressByTextInSettlement(Context context, String addressFragment, int addressTypeInt, long settlementId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrFindAddress(addressTypeInt, addressFragment, settlementId));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrFindAddress.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Logs at warning level under tag "test", then builds a socket intent whose inner bundle is
     * empty: it carries no request object or handler, only the nested bundle and type tag 11.
     */
    public static Intent initDeviceServerConnectionIfNeeded(Context context) {
        Log.w("test", "initDeviceServerConnectionIfNeeded");
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The street id and house prefix are forwarded unchanged to the houses request.
     */
    public static Intent findHousesOnStreet(Context context, long streetId, String housePrefix) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new FindAddressHouses(streetId, housePrefix));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new FindAddressHouses.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Asks for a price estimate for an order being composed; the order object itself is not
     * modified here.
     */
    public static Intent calculateOrderCost(Context context, PsgrTakeOrder takeOrder) {
        Intent intent = null;
        try {
            // Needs at least two points: an empty list or a list holding only the pickup point
            // (size 1) yields null without any report, while a null list throws and is reported.
            if (takeOrder.getAllPointsList().size() <= 1) {
                intent = null;
            } else {
                intent = new Intent(context, SocketNetworkService.class);
                Bundle objectBundle = new Bundle();
                // The caller's order is wrapped in a cost request, whereas takeOrder sends the
                // PsgrTakeOrder object itself.
                objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrCalcCost(takeOrder));
                objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrCalcCost.Handler());

                Bundle bundle = new Bundle();
                bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

                bundle.putSerializable("est_REQUEST_TYPE", 11);

                intent.putExtras(bundle);
            }
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Unlike calculateOrderCost, this does not check how many points the order has before building
     * the intent.
     */
    public static Intent takeOrder(Context context, PsgrTakeOrder takeOrder) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            // The caller's own PsgrTakeOrder instance is put in the bundle as the request object,
            // so changes made to it before the intent is serialized may show up in what is sent.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, takeOrder);
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrTakeOrder.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Only the order id is taken from the PsgrOrder; a null order throws when getOrderId is
     * called, and null is returned.
     */
    public static Intent cancelOrder(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrCancelOrder(order.getOrderId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrCancelOrder.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Builds a PsgrSetOrderIdleTime request for the order's id; the same id-only pattern as
     * cancelOrder, with a different request and handler pair.
     */
    public static Intent continueWaitForCar(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrSetOrderIdleTime(order.getOrderId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrSetOrderIdleTime.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Sends a PsgrDriverArriveCall request carrying only the order id through the socket service.
     */
    public static Intent sendDriverArriveCall(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrDriverArriveCall(order.getOrderId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrDriverArriveCall.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Wraps the order id in a PsgrResetForSale request; like the other order builders it reads
     * nothing but the id.
     */
    public static Intent resetOrderForSale(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrResetForSale(order.getOrderId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrResetForSale.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The city id comes first and the taxi id second in the request constructor.
     */
    public static Intent setDefaultTaxiServiceForCity(Context context, long cityId, long taxiId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrSetDefaultTaxi(cityId, taxiId));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrSetDefaultTaxi.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Builds the login request entirely from stored state: taxi id and city id of the current
     * passenger profile plus the device id.
     */
    public static Intent loginUser(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle objectBundle = new Bundle();
            // Read once and used for both ids, so both come from the same profile object; a null
            // profile throws and makes the method return null.
            PassengerProfile profile = App.app.preferences.getCurrentPassengerProfile();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new PsgrLogin(profile.getTaxiId(), profile.getCityId(), App.app.preferences.getDeviceId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new PsgrLogin.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 11);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * The id, offset and limit go into the history request unchanged, so paging such as offset 20
     * with limit 10 is decided by the caller.
     */
    public static Intent requestHistory(Context context, String id, int offset, int limit) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new GetHistoryRequest(id, offset, limit));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new GetHistoryRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Sent to the base HTTP service with tag 13; the phone, code and id are passed through without
     * checks.
     */
    public static Intent requestActivateSertificate(Context context, String phone, String code, long id) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT, new ActivateSertificateRequest(phone, code, id));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER, new ActivateSertificateRequest.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE", 13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Takes no Context and uses App.app both as the intent's context and for error reporting, so
     * it can be called where no Context is at hand.
     */
    public static Intent requestReferralsList() {
        Intent intent = null;
        try {
            intent = new Intent(App.app, BaseHttpNetworkService.class);
            Bundle objectBundle = new Bundle();
            // Combines the stored device id with the taxi id of the current passenger profile;
            // either lookup failing yields a caught exception and a null intent.
            objectBundle.putSerializable(RequestBundle.REQUEST_OBJECT,
                    new RReferralsList(App.app.preferences.getDeviceId(), App.app.preferences
                    .getCurrentPassengerProfile().getTaxiId()));
            objectBundle.putSerializable(RequestBundle.REQUEST_HANDLER,
                    new RReferralsList.Handler());

            Bundle bundle = new Bundle();
            bundle.putBundle("est.REQUEST_BUNDLE", objectBundle);

            bundle.putSerializable("est_REQUEST_TYPE",
                    13);

            intent.putExtras(bundle);
        } catch (Exception e) {
            // Reports against App.app because this method receives no Context of its own.
            GAnalyticsSender.pokemonExceptionHandled(App.app, e);
            intent = null;
        }

        return intent;
    }
}
