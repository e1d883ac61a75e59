/*
 * Declares one callback hook that receives a Callback over a ClientKey-keyed map.
 */
package callback;

import java.util.Map;

import client.ClientKey;

public interface CompletionListener {
    void onComplete(Callback<Map<ClientKey<?>, String>> callback);
}
