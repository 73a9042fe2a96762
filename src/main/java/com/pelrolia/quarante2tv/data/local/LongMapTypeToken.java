/*
 * Subclass of re.a_2 whose type argument is fixed to Map<String, Long>.
 */
package com.pelrolia.quarante2tv.data.local;

import java.util.Map;

class LongMapTypeToken extends re.a_2<Map<String, Long>> {
    final UserDataStore owner;

    public LongMapTypeToken(UserDataStore owner) {
        this.owner = owner;
    }
}
