/*
 * Turns field d into a string in doInBackground and, in onPostExecute, hands that string to
 * matching ad session publishers through h.a.a under the name "setNativeViewHierarchy". A session
 * matches when c_3 contains its g_3 and its publisher's d is not greater than e. Each matching
 * publisher's c_3 is set to 2 before the call. The superclass onPostExecute runs last.
 */
package com.iab.omid.library.yoc.walking.async;

import android.text.TextUtils;

import com.iab.omid.library.yoc.internal.h;
import com.iab.omid.library.yoc.publisher.AdSessionStatePublisher;

import j$.util.DesugarCollections;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class ViewHierarchyCheckedTask extends a_2 {

    public ViewHierarchyCheckedTask(com.iab.omid.library.yoc.walking.b treeWalker, HashSet set, JSONObject jsonObject, long time) {
        super(treeWalker, set, jsonObject, time);
    }

    @Override
    public String doInBackground(Object... params) {
        // When utils.c.b returns true for d and b.a(), the result is null; onPostExecute treats
        // null as empty and skips every session. Otherwise b.a(d) runs before the string is
        // returned.
        if (com.iab.omid.library.yoc.utils.c.b(d, this.b.a())) {
            return null;
        }
        this.b.a(d);
        return d.toString();
    }

    @Override
    public void onPostExecute(String str) {
        if (!TextUtils.isEmpty(str)) {
            com.iab.omid.library.yoc.internal.c instance = com.iab.omid.library.yoc.internal.c.c;
            if (instance != null) {
                for (Iterator iterator = DesugarCollections.unmodifiableCollection(instance.a).iterator(); iterator.hasNext();) {
                    com.iab.omid.library.yoc.adsession.a_2 next = (com.iab.omid.library.yoc.adsession.a_2) iterator.next();
                    if (this.c_3.contains(next.g_3)) {
                        AdSessionStatePublisher publisher = next.d;
                        if (this.e >= publisher.d) {
                            publisher.c_3 = 2;
                            h.a.a(publisher.c(), "setNativeViewHierarchy", str, publisher.a);
                        }
                    }
                }
            }
        }
        super.onPostExecute(str);
    }
}
