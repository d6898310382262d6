/*
 * Keeps resolved IP addresses for the SDK's API and proxy hosts and hands them to native code.
 * init fetches the AuthService store and EligibilityManager from ModuleRegistry and must run
 * before start. start loads cached hosts and IPs into a SignedRequest, schedules periodic
 * refreshes on a one-thread executor and pushes the result through nativeSetProxyEndPoint. Each
 * refresh resolves one section, or ALL, of host names into the matching IP fields, and may ask the
 * eligibility manager to update. On a retry, either a forced refresh runs or the next operator
 * domain from a stored JSON list replaces the CSP domain. stop cancels the schedule and shuts the
 * executor down.
 */
package com.meltario.freewaysdk.android.base;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.EligibilityManager;
import com.meltario.freewaysdk.android.EligibilityManager$OPERATOR;
import com.meltario.freewaysdk.android.Initializable;
import com.meltario.freewaysdk.android.ModuleRegistry;
import com.meltario.freewaysdk.android.SdConfig;
import com.meltario.freewaysdk.android.ServerConfig;
import com.meltario.freewaysdk.android.SignedRequest;
import com.meltario.freewaysdk.android.DomainCacheRefreshTask;
import com.meltario.freewaysdk.android.AuthService;
import com.meltario.freewaysdk.android.StorageKey;
import com.meltario.freewaysdk.android.IntervalDefaults;
import com.meltario.freewaysdk.android.HostAddressResolver;
import com.meltario.freewaysdk.android.FreewayLogger;
import com.meltario.freewaysdk.android.ApiUrls;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles DNS refreshes with the native layer.
 *
 */
public class DomainCacheManager implements Initializable {
    /**
     * Single-thread scheduler created in each start call; it runs DomainCacheRefreshTask at a
     * fixed rate and is shut down in stop.
     */
    private ScheduledExecutorService executor;
    /**
     * Handle of the current periodic refresh. scheduleRefresh cancels it before scheduling a new
     * one, so only one schedule is live at a time.
     */
    private ScheduledFuture refreshFuture;
    /**
     * Holds host names with their resolved IPs, paired as refreshSection and pushProxyEndpoint use
     * them: key/signature for API, label/scheme for CSP, host/path for ATT and url/query for
     * VERIZON.
     */
    private SignedRequest config;
    /**
     * Persistent store from the registry holding cached IPs, the last DNS refresh time,
     * environment mode, operator and the operator endpoint JSON.
     */
    private AuthService prefStore;
    /**
     * Maps extra API host names to resolved IPs. It is created empty in init, so start must not
     * run before init.
     */
    private Map endpointIps;
    private EligibilityManager eligibility;
    private String tag = "freeway " + Utils.decode("");

    /**
     * Linear search returning the first position whose string equals domain exactly. A null or
     * empty array or no match gives -1; for example, "b" in ["a","b"] gives 1.
     */
    private int indexOfDomain(String domain, JSONArray ips) {
        int index = -1;
        if (ips != null && ips.length() > 0) {
            for (int i = 0; i < ips.length(); i++) {
                if (!ips.isNull(i) && ips.optString(i).equals(domain)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Static forwarders that let other classes reach the private tag and the private section
     * refresh, push and eligibility methods; each only delegates.
     */
    public static String getTag(DomainCacheManager manager) {
        return manager.tag;
    }

    public static void refreshSection(DomainCacheManager manager, DomainCacheManager$SERVER_TYPE type) {
        manager.refreshSection(type);
    }

    public static void pushProxyEndpoint(DomainCacheManager manager, DomainCacheManager$SERVER_TYPE type) {
        manager.pushProxyEndpoint(type);
    }

    public static void notifyEligibility(DomainCacheManager manager, DomainCacheManager$SERVER_TYPE type) {
        manager.notifyEligibility(type);
    }

    /**
     * Rebuilds config from stored values and reports whether it has a key; start does nothing
     * further when this is false.
     */
    private boolean loadConfig() {
        config = buildConfig();

        return config.hasKey();
    }

    /**
     * Measures the time since the last full DNS refresh. Within the interval and unforced, it
     * delays the first run by the remaining time. Otherwise it refreshes the given section now and
     * repeats at the full interval.
     */
    private void scheduleRefresh(boolean force, DomainCacheManager$SERVER_TYPE type) {
        if (refreshFuture != null) {
            refreshFuture.cancel(true);
        }
        refreshFuture = null;
        long interval;
        long lastRequest = prefStore.getLong(StorageKey.LAST_DNS);

        if (SdConfig.getInstance().isResolveMeltarioProxy()) {
            // With proxy resolution on, the interval is 15 refresh units; for example, a unit of
            // 60000 ms gives 900000 ms.
            interval = 15L * IntervalDefaults.getProxyRefreshUnit();
        } else {
            interval = IntervalDefaults.getRefreshInterval();
        }

        long delta = System.currentTimeMillis() - lastRequest;

        FreewayLogger.debug(tag, "", "" + delta);
        // For example, with an interval of 900000 and a last refresh 300000 ms ago, delta is below
        // the interval, so the first run waits 600000 ms and then repeats every 900000 ms.
        if (delta < interval && !force) {
            refreshFuture = executor.scheduleAtFixedRate(new DomainCacheRefreshTask(this, null),
                    interval - delta,
                    interval,
                    TimeUnit.MILLISECONDS);
        } else {
            // resolve now, then keep refreshing at the full interval
            refreshSection(type);

            DomainCacheManager$SERVER_TYPE updateType;

            // a forced refresh skips the eligibility update
            if (force) updateType = null;
            else updateType = DomainCacheManager$SERVER_TYPE.CSP;

            notifyEligibility(updateType);

            refreshFuture = executor.scheduleAtFixedRate(new DomainCacheRefreshTask(this, null),
                    interval,
                    interval,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Resolves host names into the config's IP fields for one section. ALL does all four pairs,
     * while CSP, API, ATT and VERIZON each touch only their own pair. Only ALL writes LAST_DNS, so
     * single-section refreshes do not push back the next scheduled full refresh.
     */
    private void refreshSection(DomainCacheManager$SERVER_TYPE type) {
        switch (type) {
            case ALL:
                config.signature = HostAddressResolver.resolveHost(config.key);
                config.path = HostAddressResolver.resolveHost(config.host);
                // The CSP and VERIZON names are optional here and are resolved only when set.
                if (config.label != null) {
                    config.scheme = HostAddressResolver.resolveHost(config.label, DomainCacheManager$SERVER_TYPE.CSP);
                }
                if (config.url != null) {
                    config.query = HostAddressResolver.resolveHost(config.url);
                }
                prefStore.putLong(StorageKey.LAST_DNS, System.currentTimeMillis());

                // Extra API endpoint names are re-resolved together with the API host, in both the
                // ALL and API cases.
                resolveEndpoints();
                break;
            case CSP:
                config.scheme = HostAddressResolver.resolveHost(config.label, DomainCacheManager$SERVER_TYPE.CSP);
                FreewayLogger.debug(tag, "", "" + config.scheme);

                break;
            case API:
                config.signature = HostAddressResolver.resolveHost(config.key);

                resolveEndpoints();

                break;
            case ATT:
                config.path = HostAddressResolver.resolveHost(config.host);

                break;
            case VERIZON:
                if (config.url != null) {
                    config.query = HostAddressResolver.resolveHost(config.url);
                }
                break;
            default:
        }
    }

    /**
     * Starts from stored state: the ATT and API IPs come from the store, and the cached CSP IP is
     * copied only when the built config already has a CSP label.
     */
    private SignedRequest buildConfig() {
        SignedRequest config = new SignedRequest(
                ApiUrls.getEmpty(),
                prefStore.getString(StorageKey.PREVIOUS_CSP_DOMAIN),
                ApiUrls.getHostName()
        );
        config.path = prefStore.getString(StorageKey.ATT_PROXY_IP);
        config.signature = prefStore.getString(StorageKey.API_ENDPOINT_IP);
        if (config.label != null) {
            config.scheme = prefStore.getString(StorageKey.PREVIOUS_CSP_PROXY_ENDPOINT_IP);
        }

        return config;
    }

    /**
     * Public entry for an unforced refresh of ALL; it resolves at once only when the interval has
     * passed, and otherwise just reschedules.
     */
    public void refresh() {
        scheduleRefresh(false, DomainCacheManager$SERVER_TYPE.ALL);
    }

    /**
     * Moves to the entry after savedDomain in ips, if there is one. It stores that entry as the
     * host, or the alternate host when isATT, for the environment and switches the CSP domain to
     * it. For example, saved "b" in ["a","b","c"] picks "c", while saved "c" or an absent domain
     * returns false.
     */
    private boolean tryNextDomain(String savedDomain, JSONArray ips, boolean isATT, String environmentType){
        boolean ok = false;

        int index = indexOfDomain(savedDomain, ips);
        FreewayLogger.debug(tag, "", String.format(Utils.decode(""), index, savedDomain, ips));
        if (index >= 0) {
            int len = ips.length();
            if (len > 0 && index < len - 1) {
                ok = true;
                String newDomain = ips.optString(index + 1);
                FreewayLogger.debug(tag, "", String.format(Utils.decode(""), newDomain));

                if (isATT) {
                    ServerConfig.setAltHost(environmentType, newDomain);

                } else {
                    ServerConfig.setHost(environmentType, newDomain);

                }
                FreewayLogger.debug(tag, "", String.format(Utils.decode(""), newDomain));

                setCspDomain(newDomain);
            }
        }

        FreewayLogger.debug(tag, "", String.format(Utils.decode(""), ok));

        return ok;
    }

    /**
     * Reads the stored operator endpoint JSON, keyed by environment name, picks the array for the
     * current ENVIRONMENT_MODE and tries the next domain in it. It returns false when no JSON is
     * stored, on a parse error, or for an unmatched mode, which leaves endpoints and savedDomain
     * null.
     */
    private boolean applyOperatorEndpoints() {
        boolean ok = false;
        JSONObject ips = null;
        JSONArray endpoints;
        String savedDomain = null;
        String environmentType = null;
        boolean isATT = false;

        String domainsJson = prefStore.getString(StorageKey.OPERATOR_PROXY_ENDPOINTS);
        FreewayLogger.debug(tag, "", String.format(Utils.decode(""), domainsJson));
        if (!TextUtils.isEmpty(domainsJson)) {
            try {
                ips = new JSONObject(domainsJson);

                String environmentMode = prefStore.getString(StorageKey.ENVIRONMENT_MODE);
                FreewayLogger.debug(tag, "", String.format(Utils.decode(""), environmentMode));
                String operator = prefStore.getString(StorageKey.PREVIOUS_VERIFIER);
                // ATT operators use ServerConfig's alternate host slot; every other operator uses
                // the main host slot.
                isATT = EligibilityManager$OPERATOR.ATT.name().equalsIgnoreCase(operator);

                // Each recognised mode picks the sandbox or production array; a missing or null
                // key leaves endpoints null, so tryNextDomain returns false.
                if (Utils.decode("").equalsIgnoreCase(environmentMode)) {
                    endpoints = null;
                    environmentType = "sandbox";
                    if (!ips.isNull(environmentType))
                        endpoints = ips.optJSONArray(environmentType);
                    savedDomain = isATT ? ServerConfig.getAltHost(environmentType) : ServerConfig.getHost(environmentType);
                } else if (Utils.decode("").equalsIgnoreCase(environmentMode)) {
                    endpoints = null;
                    environmentType = "production";
                    if (!ips.isNull(environmentType))
                        endpoints = ips.optJSONArray(environmentType);
                    savedDomain = isATT ? ServerConfig.getAltHost(environmentType) : ServerConfig.getHost(environmentType);
                } else {
                    endpoints = null;
                }
                ok = tryNextDomain(savedDomain, endpoints, isATT, environmentType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FreewayLogger.debug(tag, "", String.format(Utils.decode(""), ok));

        return ok;
    }

    /**
     * Switches to a new CSP domain, ignoring empty input and case-insensitive repeats. It clears
     * the cached CSP IP, re-resolves CSP, pushes all endpoints to native code and updates
     * eligibility. The domain is saved as previous only if it resolved to a non-empty IP, so a
     * domain that failed is processed again on the next call.
     */
    public void setCspDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            String previous = prefStore.getString(StorageKey.PREVIOUS_CSP_DOMAIN);
            FreewayLogger.debug(tag, "", previous);
            FreewayLogger.debug(tag, "", domain);
            if (!domain.equalsIgnoreCase(previous)) {
                prefStore.putString(StorageKey.PREVIOUS_CSP_PROXY_ENDPOINT_IP, null);
                config.label = domain;

                DomainCacheManager$SERVER_TYPE type = DomainCacheManager$SERVER_TYPE.CSP;
                refreshSection(type);

                pushProxyEndpoint(type);
                notifyEligibility(type);
                if (!TextUtils.isEmpty(config.scheme)) {
                    prefStore.putString(StorageKey.PREVIOUS_CSP_DOMAIN, domain);
                } else {
                    prefStore.putString(StorageKey.PREVIOUS_CSP_DOMAIN, null);
                }
            }
        }
    }

    /**
     * Persists the API, CSP and ATT IPs. It then passes all four host/IP pairs to native code,
     * using 443 as the CSP port, 8080 as the ATT port and the VERIZON constant's stored port, and
     * finally pushes each extra API endpoint IP.
     */
    private void pushProxyEndpoint(DomainCacheManager$SERVER_TYPE type) {
        prefStore.putString(StorageKey.API_ENDPOINT_IP, config.signature);
        prefStore.putString(StorageKey.PREVIOUS_CSP_PROXY_ENDPOINT_IP, config.scheme);
        prefStore.putString(StorageKey.ATT_PROXY_IP, config.path);

        String debugLog = String.format("Api hostname = %s, Api hostIp = %s, Csp hostname = %s, Csp hostIp = %s, Csp port = %s, Att hostname = %s" +
                        ", Att hostIp = %s, Att port = %s, Verizon hostname = %s, Verizon hostIp = %s, Verizon port = %s",
                config.key, config.signature, config.label, config.scheme, (short) 443, config.host, config.path, (short) 8080, config.url, config.query,
                DomainCacheManager$SERVER_TYPE.VERIZON.getPort());
        FreewayLogger.debug(tag, "", "nativeSetProxyEndPoint -> " + debugLog);
        nativeSetProxyEndPoint(config.key, config.signature, config.label, config.scheme, 443, config.host, config.path, 8080, config.url, config.query,
                DomainCacheManager$SERVER_TYPE.VERIZON.getPort());

        updateAllIps();
    }

    /**
     * Decides between re-resolving and failing over. If at least the retry interval has passed
     * since the last full DNS refresh, it forces a refresh of the type, pushes it and returns
     * true. If less time has passed, it returns whether a next operator domain was applied.
     */
    private boolean retryDNS(DomainCacheManager$SERVER_TYPE type) {
        boolean rerun = true;
        long lastDns = prefStore.getLong(StorageKey.LAST_DNS);
        long delta = System.currentTimeMillis() - lastDns;
        // For example, with a retry interval of 60000 and a last refresh 20000 ms ago, delta is
        // below the interval, so applyOperatorEndpoints decides the result.
        if (delta >= IntervalDefaults.getRetryInterval()) {
            scheduleRefresh(true, type);
            pushProxyEndpoint(type);
            notifyEligibility(type);
        } else {
            rerun = applyOperatorEndpoints();
        }

        FreewayLogger.debug(tag, "", "" + delta);
        FreewayLogger.debug(tag, "", "" + rerun);
        return rerun;
    }

    /**
     * Applies a new VERIZON proxy only when the domain is non-empty and differs case-insensitively
     * from the current one. It drops the old IP, stores the port on the VERIZON enum constant
     * (shared by every user of that constant), then resolves every section and pushes all of them.
     */
    public void setVerizonProxy(String verizonProxyDomain, int verizonProxyPort) {
        FreewayLogger.debug(tag, "", "verizonProxyDomain : " + verizonProxyDomain + ", verizonProxy Port = " + verizonProxyPort);
        if (!TextUtils.isEmpty(verizonProxyDomain) && !verizonProxyDomain.equalsIgnoreCase(config.url)) {
            config.query = null;
            config.url = verizonProxyDomain;
            DomainCacheManager$SERVER_TYPE.VERIZON.setPort(verizonProxyPort);
            FreewayLogger.debug(tag, "", "Updated verizon ip : " + config.query);
            refreshSection(DomainCacheManager$SERVER_TYPE.ALL);
            pushProxyEndpoint(DomainCacheManager$SERVER_TYPE.ALL);
        }
    }

    /**
     * Requires init first and creates a fresh executor even when it returns false. Only if the
     * config has a key does it resolve ALL at once when no signature is held, set up the schedule,
     * push endpoints and notify eligibility.
     */
    public boolean start() {
        boolean ok = false;
        executor = Executors.newScheduledThreadPool(1);
        if (loadConfig()) {
            if (!config.hasSignature()) {
                refreshSection(DomainCacheManager$SERVER_TYPE.ALL);
            }
            scheduleRefresh(false, DomainCacheManager$SERVER_TYPE.ALL);
            pushProxyEndpoint(DomainCacheManager$SERVER_TYPE.ALL);
            notifyEligibility(DomainCacheManager$SERVER_TYPE.ALL);
            ok = true;
        }
        return ok;
    }

    /**
     * Clears the extra endpoint IPs, cancels the refresh with interruption and shuts the executor
     * down; a later start builds a new executor.
     */
    public void stop() {
        if (endpointIps != null) {
            endpointIps.clear();
        }
        if ( refreshFuture != null ) refreshFuture.cancel(true);
        refreshFuture = null;
        executor.shutdownNow();
    }

    /**
     * Only ALL and CSP call setVerizonData; null, the other types and a missing eligibility
     * manager do nothing.
     */
    private void notifyEligibility(DomainCacheManager$SERVER_TYPE type) {
        boolean checkEligibility = type == DomainCacheManager$SERVER_TYPE.ALL || type == DomainCacheManager$SERVER_TYPE.CSP;
        if (checkEligibility && eligibility != null) {
            eligibility.setVerizonData();
        }
    }

    /**
     * Replaces values only for existing keys, so a host that fails to resolve keeps its previous
     * IP.
     */
    private void resolveEndpoints() {
        // Resolve each cached endpoint host and keep the IPs that resolved
        for (Object o : endpointIps.entrySet()) {
            Map.Entry endpoint = (Map.Entry) o;
            String ip = HostAddressResolver.resolveHost((String) endpoint.getKey());
            if (!TextUtils.isEmpty(ip)) {
                endpointIps.put(endpoint.getKey(), ip);
            }
        }
    }
    /**
     * Returns the live map itself, so callers see later updates and the clear done in stop.
     */
    public Map getEndpointIps() {
        return endpointIps;
    }

    /**
     * Sends every endpoint pair to native updateIP, tagged as the API type.
     */
    private void updateAllIps() {
        for (Object o : endpointIps.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            updateIP(DomainCacheManager$SERVER_TYPE.API, (String) e.getKey(), (String) e.getValue());
        }
    }

    public native void updateIP(DomainCacheManager$SERVER_TYPE type, String hostName, String ip);

    private native void nativeSetProxyEndPoint(String apiHostName, String apiIp,
                                               String cspHostName, String cspIp, int cspPort,
                                               String attHostName, String attIp, int attPort,
                                               String verizonHostName, String verizonIp, int verizonPort);

    /**
     * ModuleRegistry.bind calls this after registering a module's bindings; getComponent throws if
     * AuthService or EligibilityManager is not yet bound.
     */
    @Override
    public void init() {
        this.endpointIps = new HashMap();
        prefStore = ModuleRegistry.getComponent(AuthService.class);
        eligibility = ModuleRegistry.getComponent(EligibilityManager.class);
    }
}
