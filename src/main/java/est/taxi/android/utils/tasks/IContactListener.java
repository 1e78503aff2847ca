/*
 * Callback that both contact tasks use for each page and the final remainder.
 */
package est.taxi.android.utils.tasks;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

public interface IContactListener {
    void OnContactsFetched(ArrayList<PhoneContact> contacts);
}
