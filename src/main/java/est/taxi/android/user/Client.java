/*
 * Holds the passenger's session data received from the server so the app can read it back later.
 * Most kinds of data have insert, get and remove methods: insert stores the given object, and
 * remove puts a freshly built empty object in its place, so getters have something to return
 * before anything arrives. The keyed collections (service levels, contractors, profiles,
 * addresses, orders) are locked on the collection object and are usually handed out as copies, so
 * callers can iterate while other threads insert. The city list, country list, city services and
 * passenger profiles are read once: fetching them empties the slot. The order template is built
 * lazily from the stored contractors, session parameters and car class.
 */
package est.taxi.android.user;

import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.LocalApiPsgrAddr;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.json.responses.HistoryResponse;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Класс, который хранит в себе данные, так или иначе относящиеся к клиенту, чтобы можно было их обратно выдавать в приложение
 */
public class Client {
    /**
     * These holders start as objects built from null, so getters return an object rather than null
     * before the server sends anything.
     */
    public MapCityInfo mapCityInfo = new MapCityInfo((String) null);
    public PsgrLocale psgrLocale = new PsgrLocale(null);
    public PsgrBonusInfo psgrBonusInfo = new PsgrBonusInfo(null);
    public PsgrZeroConfig psgrZeroConfig = new PsgrZeroConfig(null);
    public PsgrRefCarClass psgrRefCarClass = new PsgrRefCarClass(null);
    public PsgrSessionParam psgrSessionParam = new PsgrSessionParam(null);
    /**
     * Final, so it is reset in place by init through History.init instead of being replaced.
     */
    public final History history = new History();
    /**
     * Insertion order matters here: getDefaultServiceLevel scans in this order and
     * getAllServiceLevels copies it.
     */
    private final LinkedHashMap<Long, PsgrServiceLevel> serviceLevels = new LinkedHashMap<>();
    private OrderRoute route = new OrderRoute();
    private PsgrCalcCostResult calcCostResult = new PsgrCalcCostResult();
    private PsgrHouses psgrHouses = new PsgrHouses();
    /**
     * Null until getOrderTemplate or initOrderWithDefaultState builds it, and null again after
     * delOrderTemplate or init.
     */
    private PsgrTakeOrder mOrderTemplate;

    private TaxiServiceCarsInfo taxiServiceCarsInfo = new TaxiServiceCarsInfo(null);
    /**
     * Keyed by registration number and filled by insertMapCarInfo; init empties it.
     */
    private HashMap<String, MapCarInfo> carInfos = new HashMap<String, MapCarInfo>();
    private GeocoderInfo geocoderInfo = new GeocoderInfo(null);


    /**
     * Keyed by contractor id, so inserting a contractor with a known id replaces the old entry.
     */
    HashMap<Long, PsgrContractor> psgrContractors = new HashMap<Long, PsgrContractor>();
    /**
     * Addresses grouped by their address type, each type holding a list in insertion order.
     */
    HashMap<Integer, ArrayList<PsgrAddr>> psgrAddrs = new HashMap<Integer, ArrayList<PsgrAddr>>();
    ArrayList<LocalApiPsgrAddr> currentPsgrAddrs = new ArrayList<LocalApiPsgrAddr>();
    HashMap<Long, PsgrOrder> psgrOrdes = new HashMap<Long, PsgrOrder>();
    ArrayList<PsgrAddr> psgrGPSAddrs = new ArrayList<PsgrAddr>();
    private Referrals referrals = new Referrals();
    /**
     * Goes from false to true only through setWasConnection and back to false only in init.
     */
    boolean wasConnection = false;
    /**
     * Single-slot handoff buffers: each getter returns the stored response and puts an empty one
     * in its place, so a value can be read only once.
     */
    EstCityListResponse tempCityList = new EstCityListResponse(null);
    EstCountryListResponse tempCountryList = new EstCountryListResponse(null);
    CityServicesInfo tempCityServicesInfo = new CityServicesInfo(null);
    /**
     * Keyed by taxi id and emptied by getPassengerProfilesForCity on every read.
     */
    HashMap<Long, PassengerProfile> passengerProfiles = new HashMap<Long, PassengerProfile>();
    PsgrAddrContainer psgrAddrContainer = new PsgrAddrContainer();

    /**
     * Returns the session state to its starting values: most holders get fresh empty objects, the
     * car, service level and keyed maps are emptied, and the connection flag and order template
     * are cleared. Fields it does not touch, such as mapCityInfo, the current and GPS address
     * lists, the address container and the handoff buffers, keep their values.
     */
    public void init() {
        history.init();
        removeCalcCostResult();
        removeOrderRoute();
        removePsgrHouses();
        removePsgrSessionParam();
        removePsgrRefCarClass();
        removeTaxiServiceCarsInfo();
        removePsgrLocale();
        carInfos.clear();
        removePsgrBonusInfo();
        removePsgrZeroConfig();
        removeGeocoderInfo();
        removePsgrContractors();
        removeAllPassengerProfiles();
        removeAllPsgAddr();
        removeAllPsgrOrders();
        wasConnection = false;
        mOrderTemplate = null;
        removeAllServiceLevels();
        removeReferrals();
    }

    public boolean isWasConnection() {
        return wasConnection;
    }
    /**
     * One-way setter; only init clears the flag.
     */
    public void setWasConnection() {wasConnection = true;}


    /**
     * A level with an id already present replaces the value but keeps its original position,
     * because LinkedHashMap keeps the first insertion order when a key is put again.
     */
    public void setServiceLevel(PsgrServiceLevel psl) {
        synchronized (serviceLevels) {
            serviceLevels.put(psl.getId(), psl);
        }
    }

    /**
     * Returns null for an id that was never stored.
     */
    public PsgrServiceLevel getServiceLevel(long id) {
        return serviceLevels.get(id);
    }

    /**
     * The copy is a LinkedHashMap, so callers see levels in insertion order even though the
     * declared return type is HashMap.
     */
    public HashMap<Long, PsgrServiceLevel> getAllServiceLevels() {
        synchronized (serviceLevels) {
            //Сделанно для того, чтобы при итерировании не было ошибок при одновременном добавлении/изменении
            return new LinkedHashMap<>(serviceLevels);
        }
    }

    /**
     * Returns the id of the first level flagged as default in insertion order, or 0 when none is
     * flagged or the map is empty. Example: levels 5 (not default), 7 (default) and 9 (default)
     * give 7.
     */
    public long getDefaultServiceLevel() {
        synchronized (serviceLevels) {
            for (Long l : serviceLevels.keySet()) {
                PsgrServiceLevel psl = serviceLevels.get(l);
                if (psl.isDefault()) return l;
            }
        }
        return 0;
    }

    public void removeAllServiceLevels() {
        synchronized (serviceLevels) {
            serviceLevels.clear();
        }
    }




    public void insertHistory(HistoryResponse hr) {
        history.addHistory(hr);
    }

    /**
     * Passes through History.getHistory, so the result is null when no orders are stored.
     */
    public ArrayList<HistorycalOrder> getHistory() {
        return history.getHistory();
    }


    /**
     * Stores the caller's object itself; removeOrderRoute later replaces it with an empty
     * OrderRoute rather than null.
     */
    public void insertOrderRoute(OrderRoute route) {
        this.route = route;
    }

    public OrderRoute getOrderRoute() {
        return route;
    }

    public void removeOrderRoute() {
        route = new OrderRoute();
    }


    public void insertCalcCostResult(PsgrCalcCostResult calcCostResult) {
        this.calcCostResult = calcCostResult;
    }

    public PsgrCalcCostResult getCalcCostResult() {
        return calcCostResult;
    }

    public void removeCalcCostResult() {
        calcCostResult = new PsgrCalcCostResult();
    }

    public void insertPsgrHouses(PsgrHouses psgrHouses) {
        this.psgrHouses = psgrHouses;
    }

    public PsgrHouses getPsgrHouses() {
        return psgrHouses;
    }

    public void removePsgrHouses() {
        psgrHouses = new PsgrHouses();
    }


    public void insertPsgrSessionParam(PsgrSessionParam psgrSessionParam) {
        this.psgrSessionParam = psgrSessionParam;
    }

    public PsgrSessionParam getPsgrSessionParam() {
        return psgrSessionParam;
    }

    public void removePsgrSessionParam() {
        psgrSessionParam = new PsgrSessionParam(null);
    }

    public void insertPsgrRefCarClass(PsgrRefCarClass psgrRefCarClass) {
        this.psgrRefCarClass = psgrRefCarClass;
    }

    public PsgrRefCarClass getPsgrRefCarClass() {
        return psgrRefCarClass;
    }

    public void removePsgrRefCarClass() {
        psgrRefCarClass = new PsgrRefCarClass(null);
    }

    public void insertTaxiServiceCarsInfo(TaxiServiceCarsInfo taxiServiceCarsInfo) {
        this.taxiServiceCarsInfo = taxiServiceCarsInfo;
    }

    public TaxiServiceCarsInfo getTaxiServiceCarsInfo() {
        return taxiServiceCarsInfo;
    }

    public void removeTaxiServiceCarsInfo() {
        taxiServiceCarsInfo = new TaxiServiceCarsInfo(null);
    }


    public void insertMapCityInfo(MapCityInfo mapCityInfo) {
        this.mapCityInfo = mapCityInfo;
    }

    public MapCityInfo getMapCityInfo() {
        return mapCityInfo;
    }

    public void removeMapCityInfo() {
        mapCityInfo = new MapCityInfo((String) null);
    }

    /**
     * Merges into the existing map: a car whose registration number is already known overwrites
     * the old entry, and cars missing from the list stay stored.
     */
    public void insertMapCarInfo(List<MapCarInfo> mapCarInfos) {
        for (MapCarInfo c : mapCarInfos) carInfos.put(c.getRegistrationNumber(), c);
    }

    /**
     * For an unknown registration number it returns a new empty MapCarInfo built from null; that
     * object is not stored in the map.
     */
    public MapCarInfo getMapCarInfo(String carRegistrationNumber) {
        MapCarInfo ci = carInfos.get(carRegistrationNumber);
        if (ci == null) ci = new MapCarInfo((String) null);
        return ci;
    }


    public void insertPsgrLocale(PsgrLocale psgrLocale) {
        this.psgrLocale = psgrLocale;
    }


    public PsgrLocale getPsgrLocale() {
        return psgrLocale;
    }

    public void removePsgrLocale() {
        psgrLocale = new PsgrLocale(null);
    }


    public void insertPsgrBonusInfo(PsgrBonusInfo psgrBonusInfo) {
        this.psgrBonusInfo = psgrBonusInfo;
    }

    public PsgrBonusInfo getPsgrBonusInfo() {
        return psgrBonusInfo;
    }

    public void removePsgrBonusInfo() {
        psgrBonusInfo = new PsgrBonusInfo(null);
    }


    /**
     * Unlike the other insert methods this merges the new config into the current one, so keys
     * absent from the new config keep their old values; removePsgrZeroConfig is the way to start
     * from an empty config again.
     */
    public void insertPsgrZeroConfig(PsgrZeroConfig psgrZeroConfig) {
        this.psgrZeroConfig.mergeJSON(psgrZeroConfig);
    }

    public PsgrZeroConfig getPsgrZeroConfig() {
        return psgrZeroConfig;
    }

    public void removePsgrZeroConfig() {
        psgrZeroConfig = new PsgrZeroConfig(null);
    }

    /**
     * Builds the template on first use, so it reflects the contractors, session parameters and car
     * class stored at that moment.
     */
    public PsgrTakeOrder getOrderTemplate() {
        if (mOrderTemplate == null) {
            initOrderWithDefaultState();
        }
        return mOrderTemplate;
    }

    /**
     * Always creates a new template. A contractor is set only when at least one contractor is
     * stored and the session parameters do not report isTarif20; otherwise the template keeps the
     * defaults of PsgrTakeOrder. The first contractor comes from a copy of HashMap values, whose
     * order HashMap does not define.
     */
    public void initOrderWithDefaultState() {
        mOrderTemplate = new PsgrTakeOrder();
        ArrayList<PsgrContractor> mContractors = getPsgrContractors();
        if (mContractors != null && mContractors.size() > 0 && !getPsgrSessionParam().isTarif20()) {
            PsgrContractor firstContractor = mContractors.get(0);
            mOrderTemplate.setContractorId(mContractors.get(0).getId());

            PsgrRefCarClass carClass = getPsgrRefCarClass();
            // Car class mask 4 is set only when the stored car class object is not empty and both
            // its mask and the first contractor's default car class equal 4.
            if (!carClass.isEmptyJSONObject() && carClass.getMask() == 4 && firstContractor.getCarClassDefault() == 4) {
                mOrderTemplate.setCarClassMask(4);
            }
        }
    }

    /**
     * The next getOrderTemplate call rebuilds the template from the current data.
     */
    public void delOrderTemplate() {
        mOrderTemplate = null;
    }

    public void insertGeocoderInfo(GeocoderInfo geocoderInfo) {
        this.geocoderInfo = geocoderInfo;
    }

    public GeocoderInfo getGeocoderInfo() {
        return geocoderInfo;
    }

    public void removeGeocoderInfo() {
        geocoderInfo = new GeocoderInfo(null);
    }


    public void insertCitiesList(EstCityListResponse cityList, long country) {
        tempCityList = cityList;
    }

    /**
     * Hands over the stored list once and leaves an empty response in its place, so a second call
     * without a new insert returns the empty one.
     */
    public EstCityListResponse getCityList(long country) {
        EstCityListResponse r = tempCityList;
        tempCityList = new EstCityListResponse(null);
        return r;
    }


    public void insertCountryList(EstCountryListResponse countryList) {
        tempCountryList = countryList;
    }

    /**
     * Same one-shot handoff as getCityList: the stored list is returned and replaced by an empty
     * one.
     */
    public EstCountryListResponse getCountryList() {
        EstCountryListResponse r = tempCountryList;
        tempCountryList = new EstCountryListResponse(null);
        return r;
    }

    public void insertCityServicesInfo(CityServicesInfo cityServicesInfo, long citiId) {
        this.tempCityServicesInfo = cityServicesInfo;
    }

    /**
     * One-shot handoff: returns the stored info and leaves an empty CityServicesInfo behind.
     */
    public CityServicesInfo getCityServicesInfo(long cityId) {
        CityServicesInfo csi = tempCityServicesInfo;
        this.tempCityServicesInfo = new CityServicesInfo(null);
        return csi;
    }


    public void insertPsgrContractor(PsgrContractor contractor) {
        synchronized (psgrContractors) {
            psgrContractors.put(contractor.getId(), contractor);
        }
    }

    /**
     * Returns a snapshot copy, so later inserts do not change it; its order follows the HashMap
     * and is not defined.
     */
    public ArrayList<PsgrContractor> getPsgrContractors() {
        ArrayList<PsgrContractor> result = new ArrayList<>();
        synchronized (psgrContractors) {
            result.addAll(psgrContractors.values());
        }
        return result;
    }

    public void removePsgrContractors() {
        psgrContractors = new HashMap<>();
    }

    public void insertPassengerProfile(PassengerProfile passengerProfile) {
        synchronized (passengerProfiles) {
            passengerProfiles.put(passengerProfile.getTaxiId(), passengerProfile);
        }
    }

    /**
     * Returns every stored profile and empties the map, so a second call before new inserts gets
     * an empty list.
     */
    public ArrayList<PassengerProfile> getPassengerProfilesForCity(long city) {
        ArrayList<PassengerProfile> result = new ArrayList<>();
        synchronized (passengerProfiles) {
            result.addAll(passengerProfiles.values());
            passengerProfiles.clear();
        }
        return result;
    }

    public void removeAllPassengerProfiles() {
        passengerProfiles = new HashMap<>();
    }


    /**
     * Creates the list for a type on its first address and appends after that; the same address
     * inserted twice is stored twice.
     */
    public void insertPsgrAddr(PsgrAddr psgrAddr) {
        synchronized (psgrAddrs) {
            ArrayList<PsgrAddr> result = psgrAddrs.get(psgrAddr.getAddressType());
            if (result == null) {
                result = new ArrayList<>();
                psgrAddrs.put(psgrAddr.getAddressType(), result);
            }
            result.add(psgrAddr);
        }
    }

    /**
     * Returns a copy, or an empty list for a type with no addresses, so callers never get null and
     * cannot change the stored list.
     */
    public ArrayList<PsgrAddr> getPsgrAddrWithType(int typeId) {
        synchronized (psgrAddrs) {
            ArrayList<PsgrAddr> result = psgrAddrs.get(typeId);
            ArrayList<PsgrAddr> r = new ArrayList<>();
            if (result != null) {
                r.addAll(result);
            }
            return r;
        }
    }

    public void removePsgrAddrWithType(int typeId) {
        synchronized (psgrAddrs) {
            psgrAddrs.remove(typeId);
        }
    }

    public void removeAllPsgAddr() {
        psgrAddrs = new HashMap<Integer, ArrayList<PsgrAddr>>();
    }

    public void insertGPSPsgrAddr(PsgrAddr addr) {
        synchronized (psgrGPSAddrs) {
            psgrGPSAddrs.add(addr);
        }
    }

    /**
     * Returns a copy taken under the lock so callers can iterate while new GPS addresses are
     * added.
     */
    public ArrayList<PsgrAddr> getGPSPsgrAddrs() {
        synchronized (psgrGPSAddrs) {
            ArrayList<PsgrAddr> result = new ArrayList<>();
            result.addAll(psgrGPSAddrs);
            return result;
        }
    }

    public void removeGPSPsgrAddrs() {
        synchronized (psgrGPSAddrs) {
            psgrGPSAddrs.clear();
        }
    }

    public void insertCurrentPsgrAddr(LocalApiPsgrAddr psgrAddr) {
        synchronized (currentPsgrAddrs) {
            currentPsgrAddrs.add(psgrAddr);
        }
    }

    public int getNumberCurrentPsgrAddrs() {
        return currentPsgrAddrs.size();
    }

    public void removeCurrentPsgrAddrs() {
        currentPsgrAddrs = new ArrayList<LocalApiPsgrAddr>();
    }

    /**
     * Keeps only entries whose city id matches and converts each to a PsgrAddr in insertion order;
     * with no match the result is an empty list.
     */
    public ArrayList<PsgrAddr> getCurrentPsgrAddrForCity(long cityId) {
        synchronized (currentPsgrAddrs) {
            ArrayList<PsgrAddr> result = new ArrayList<PsgrAddr>();
            for (LocalApiPsgrAddr lapa : currentPsgrAddrs) {
                if (lapa.getCityId() == cityId) {
                    result.add(lapa.toPsgrAddr());
                }
            }
            return result;
        }
    }

    public void insertPsgrAddrContainer(PsgrAddrContainer container) {
        this.psgrAddrContainer = container;
    }

    public PsgrAddrContainer getPsgrAddrContainer() {
        return psgrAddrContainer;
    }

    /**
     * Adds or replaces a single order by its id, keeping every other stored order.
     */
    public void insertPsgrOrder(PsgrOrder psgrOrder) {
        synchronized (psgrOrdes) {
            psgrOrdes.put(psgrOrder.getOrderId(), psgrOrder);
        }
    }

    /**
     * Replaces the whole set with the given list; if the list holds the same order id twice, the
     * later entry wins.
     */
    public void insertPsgrOrder(ArrayList<PsgrOrder> psgrOrders) {
        synchronized (psgrOrdes) {
            psgrOrdes.clear();
            for (PsgrOrder po : psgrOrders) {
                psgrOrdes.put(po.getOrderId(), po);
            }
        }
    }

    public ArrayList<PsgrOrder> getAllPsgrOrders() {
        synchronized (psgrOrdes) {
            ArrayList<PsgrOrder> result = new ArrayList<>();
            result.addAll(psgrOrdes.values());
            return result;
        }
    }

    public void removePsgrOrderWithId(long id, int status) {
        synchronized (psgrOrdes) {
            psgrOrdes.remove(id);
        }
    }

    /**
     * Returns null when no order with this id is stored.
     */
    public PsgrOrder getPsgrOrderWithId(long id) {
        synchronized (psgrOrdes) {
            return psgrOrdes.get(id);
        }
    }

    public void removeAllPsgrOrders() {
        psgrOrdes = new HashMap<Long, PsgrOrder>();
    }

    /**
     * Merges into the current Referrals object; only removeReferrals, called from init, starts a
     * new one.
     */
    public void setReferrals(JSONArray jsonWithReferrals) {
        referrals.makeNewList(jsonWithReferrals);
    }

    public Referrals getReferrals() {
        return referrals;
    }

    void removeReferrals() {
        referrals = new Referrals();
    }


}
