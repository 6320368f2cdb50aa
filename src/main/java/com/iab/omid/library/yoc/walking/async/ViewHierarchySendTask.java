/*
 * Sends the string form of field d to each ad session whose g_3 is in c_3 and whose publisher's d
 * is not greater than e. Unlike the checked task, doInBackground makes no comparison first and
 * onPostExecute has no empty-string guard. The superclass onPostExecute runs after the loop.
 */
package com.iab.omid.library.yoc.walking.async;

import com.iab.omid.library.yoc.internal.h;
import com.iab.omid.library.yoc.publisher.AdSessionStatePublisher;

import j$.util.DesugarCollections;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class ViewHierarchySendTask extends a_2 {

    public ViewHierarchySendTask(com.iab.omid.library.yoc.walking.b treeWalker, HashSet set, JSONObject jsonObject, long time) {
        super(treeWalker, set, jsonObject, time);
    }

    @Override
    public String doInBackground(Object... params) {
        return d.toString();
    }

    @Override
    public void onPostExecute(String str) {
        com.iab.omid.library.yoc.internal.c instance = com.iab.omid.library.yoc.internal.c.c;
        if (instance != null) {
            for (Iterator iterator = DesugarCollections.unmodifiableCollection(instance.a).iterator(); iterator.hasNext();) {
                com.iab.omid.library.yoc.adsession.a_2 adSession = (com.iab.omid.library.yoc.adsession.a_2) iterator.next();
                if (c_3.contains(adSession.g_3)) {
                    AdSessionStatePublisher publisher = adSession.d;
                    // A publisher whose c_3 is already 3 is skipped, so it gets no further string
                    // while it stays in that state.
                    if (e >= publisher.d && publisher.c_3 != 3) {
                        publisher.c_3 = 3;
                        h.a.a(publisher.c(), "setNativeViewHierarchy", str, publisher.a);
                    }
                }
            }
        }
        super.onPostExecute(str);
    }
}
