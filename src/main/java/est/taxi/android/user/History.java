/*
 * Collects the completed orders from the history responses that arrive page by page, keyed by
 * order id so a repeated order replaces its earlier copy. addHistory counts every record received
 * and records whether the last page had any records; getHistory uses that flag to decide whether a
 * trailing placeholder item is appended to the sorted list. init returns all of this to its
 * starting state.
 */
package est.taxi.android.user;

import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.responses.HistoryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class History {
    /**
     * Counts every record received, including those filtered out, so it can be larger than the
     * number of stored orders.
     */
    public int historyNumberLoaded = 0;
    public boolean historyHasNewRecords = true;
    public final LinkedHashMap<Long, HistorycalOrder> historyOrders = new LinkedHashMap<>();

    void init() {
        historyOrders.clear();
        historyNumberLoaded = 0;
        historyHasNewRecords = true;
    }

    /**
     * An empty or missing page sets historyHasNewRecords to false; otherwise only entries with a
     * non-null id and status 100 are kept. Example: a page of 20 records where 15 have status 100
     * adds 20 to historyNumberLoaded and 15 to the map.
     */
    public void addHistory(HistoryResponse history) {
        ArrayList<HistorycalOrder> list = history.getList();
        if (list == null || list.size() == 0) {
            historyHasNewRecords = false;
            return;
        }
        synchronized (historyOrders) {
            historyNumberLoaded += list.size();
            for (HistorycalOrder ho : list) {
                Long id = ho.getOrderId();
                if (id != null && ho.getOrderStatus() == 100)
                    historyOrders.put(id, ho);
            }
        }
        historyHasNewRecords = true;
    }

    /**
     * Returns null rather than an empty list when no orders are stored. Otherwise the list is
     * sorted by start time, and orders with equal start times keep their map order because the
     * sort is stable.
     */
    public ArrayList<HistorycalOrder> getHistory() {
        synchronized (historyOrders) {
            ArrayList<HistorycalOrder> ar;
            if (historyOrders.size() == 0) ar = null;
            else {
                ar = new ArrayList<>(historyOrders.size());
                ar.addAll(historyOrders.values());
                // newest first
                Collections.sort(ar, new Comparator<HistorycalOrder>() {
                    @Override
                    public int compare(HistorycalOrder lhs, HistorycalOrder rhs) {
                        long lt = lhs.getStartTime();
                        long rt = rhs.getStartTime();
                        if (lt > rt) return -1;
                        if (lt < rt) return 1;
                        return 0;
                    }
                });
                // trailing placeholder item while more records may follow
                if (historyHasNewRecords)
                    ar.add(new HistorycalOrder(1));
            }
            return ar;
        }
    }
}
