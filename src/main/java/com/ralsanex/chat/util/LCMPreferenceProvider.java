/*
 * Exposes one shared-preference file, LCM_pref, through a RemotePreferenceProvider registered
 * under a fixed content-provider authority.
 */
package com.ralsanex.chat.util;

import com.ralsanex.chat.remotepreferences.RemotePreferenceProvider;

public class LCMPreferenceProvider extends RemotePreferenceProvider {

    public static final String AUTHORITY = "com.prilania.mobile.leju.newoverseas.chat.LCMContentProvider";

    public static final String prefName = "LCM_pref";

    public LCMPreferenceProvider() {
        super(AUTHORITY, new String[]{prefName});
    }

}
