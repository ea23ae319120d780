// Stand-in for the PBX host: its model of the calls that are going on now.
package de.starface.ch.processing.model;

import de.starface.ch.processing.model.data.Call;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallModel {

    private final CallContextMapper callContextMapper = new CallContextMapper();

    public CallContextMapper getCallContextMapper() {
        return callContextMapper;
    }

    public static class CallContextMapper {

        private final Map<String, Call> calls = new ConcurrentHashMap<>();

        public void putCall(Call call) {
            calls.put(call.getId(), call);
        }

        /**
         * @return the current call with that id, or null when the model does not hold it.
         */
        public Call getCallById(String id) {
            return calls.get(id);
        }
    }
}
