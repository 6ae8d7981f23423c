package com.selsalor.archer.healthinformation;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.http.LSeaParser;
import com.selsalor.archer.healthinformation.utils.LSeaLocalDataUtils;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;

import java.util.Map;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Set-up of the health-news module, called once by the host application (after master's
 * Configuration.initialize). The module's paths are relative to baseUrl. The news user (idUsr)
 * belongs to an account: the host's, or else an anonymous one kept on the device (fgTemp 1).
 */
public class LSeaInletnAllocation {
    public static String baseUrl;
    /** The news user from hinfo/view/usract/init, sent as idUsr. */
    public static String baseIdUser;
    public static String baseIdAccount;
    public static String baseAreaNo;
    /** -1 until allocation: the module is not set up. */
    public static int baseFgTemp = -1;

    /**
     * Keeps the URL, picks the account (idAccount, or null for the device's anonymous
     * one) and asks the server for its news user.
     */
    public static void allocation(Context context, String url, String appId, String idAccount) {
        baseUrl = url;
        baseFgTemp = idAccount == null ? 1 : 0;
        if (idAccount == null) {
            idAccount = LSeaLocalDataUtils.getAccountId();
            if (idAccount == null) {
                idAccount = UUID.randomUUID().toString().replace("-", "");
                LSeaLocalDataUtils.setAccountId(idAccount);
            }
        }
        baseIdAccount = idAccount;
        baseIdUser = null;

        Map<String, Object> params = new ArrayMap<>();
        params.put("idAccount", baseIdAccount);
        params.put("areaNo", baseAreaNo);
        params.put("fgTemp", baseFgTemp);
        RetrofitClient.getInstance().post(baseUrl + LSeaNetUrl.USER_ID, null, params)
                .map(body -> LSeaParser.getInstance().parserSpData(body, String.class, "data", true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.isSuccess() && !model.isEmpty()) {
                        baseIdUser = (String) model.data;
                    }
                }, error -> LogUtils.e("news user init failed: " + error));
    }
}
