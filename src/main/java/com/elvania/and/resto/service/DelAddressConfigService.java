/*
 * Serves delivery address configuration (zip code, distance, charges, charge type and order total
 * limits). The read methods pass straight through to DelAddressConfigDBHandler.
 * getDelAddrConfigList_sync refreshes the stored rows for the selected restaurant from the server.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DelAddressConfigService extends CommonService {

    public DelAddressConfigService(Context context) {
        super(context);
    }

    public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restoId, boolean filterByRestoId){
        DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
        return dbHandler.getDelAddressConfigList(restoId, filterByRestoId);
    }

    public ArrayList<String> getDelAddressConfigKeyList(int restoId){
        DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
        return dbHandler.getDelAddressConfigKeyList(restoId);
    }

    public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restoId){
        DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
        return dbHandler.getDelAddressConfigMap(restoId);
    }

    /**
     * Replaces the selected restaurant's stored configs with the server's. Each value in the first
     * reply row is one config record, whatever its key.
     */
    public void getDelAddrConfigList_sync() throws ApplicationException {
        Map<String, String> map = createRequestObject(RestoAppCache.getAppConfig(context));
        map.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        TableVO tblVO = null;

        try {
            // The change flag is raised before the request and cleared in finally, on success and
            // on exception alike. It is therefore true only while a refresh is running.
            new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", true);
            ResponseVO respVO = processServerRequestInSyncMode(map, "a1029", "s2058");
            tblVO = respVO.getTable();

            // An empty reply table keeps the existing rows. Old rows are removed only when there
            // is data to replace them.
            if (!tblVO.isEmpty()) {
                DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();

                //delete all delivery address config for current restaurant.
                dbHandler.deleteAddConfig(RestoAppCache.getAppState(context).getSelectedRestoId());

                // Only the first row is read, and any further rows in the table are ignored.
                RowVO rowVO = tblVO.getRow(0);
                Collection<String> rowValues = rowVO.values();
                String singleRec = null;
                DeliveryAddressConfigData data = null;

                // Each value is split on "~" and inserted as its own record. The row keys are
                // never used.
                for (Object rowValueObj : rowValues.toArray()) {
                    singleRec = (String) rowValueObj;
                    String[] colData = singleRec.split("~");
                    data = getDeliveryAddressConfigData(colData);
                    dbHandler.createRecord(data);
                }
            }

        } catch (ApplicationException appEx) {
            throw appEx;
        }finally{
            new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", false);
        }
    }

    /**
     * Maps columns by position: 0 config id, 1 restaurant id, 2 zip code, 3 distance, 4 charges, 5
     * last modified time, 6 charge type, 7 max order total, 8 min order total. Numeric columns go
     * through the AndroidAppUtil parse helpers.
     */
    private DeliveryAddressConfigData getDeliveryAddressConfigData(String[] colData){
        DeliveryAddressConfigData addressConfigData = new DeliveryAddressConfigData();
        addressConfigData.setDelAddConfigId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colData, 0)));
        addressConfigData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colData, 1)));
        addressConfigData.setZipCode(AndroidAppUtil.getValueAtIndex(colData, 2));
        addressConfigData.setDistance(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colData, 3)));
        addressConfigData.setCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colData, 4)));
        addressConfigData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(colData, 5)));
        addressConfigData.setChargesType(AndroidAppUtil.getValueAtIndex(colData, 6));
        addressConfigData.setMaxOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colData, 7)));
        addressConfigData.setMinOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colData, 8)));
        return addressConfigData;
    }

}
