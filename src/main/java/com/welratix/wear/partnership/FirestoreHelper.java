package com.welratix.wear.partnership;

import a.c.d_2;
import a.c.i.a_2;

import b.f.a.b_2;

import com.google.android.gms.g.d;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.i;
import com.google.firebase.firestore.p;
import com.google.firebase.firestore.q;
import com.welratix.wear.partners.model.PartnerWatch;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper used to mange / get the information from Firstore.
 */
public final class FirestoreHelper {

  public static final FirestoreHelper INSTANCE = new FirestoreHelper();

  /**
   * One list shared by both fetch methods. It is cleared and refilled on every successful fetch,
   * and the same instance is emitted each time.
   */
  private static final List<PartnerWatch> watchfacesList = new ArrayList<>();

  /**
   * Also shared by both methods. Every caller subscribes to the same stream and gets each later
   * emission or error.
   */
  private static final a_2<List<PartnerWatch>> watchfacesObservable = a_2.g();

  private FirestoreHelper() {
  }

  /**
   * Returns the observable (observable for getting the available watchfaces from partnership
   * through Firebase.
   */
  public static final d_2<List<PartnerWatch>> getPartnershipWatchfacesObservable(
          b_2<? super String, Boolean> isInstalled,
          b_2<? super String, Boolean> isAlreadySeen) {
    // Initialise Firebase fire store
    final FirebaseFirestore firestore = FirebaseFirestore.a();
    // Settings are applied again on every call, before the query is issued.
    final i settings = new i.a_2()
            .a();
    firestore.a(settings);

    // Initialise Firebase storage.
    final com.google.firebase.storage.b_2 storage = com.google.firebase.storage.b_2.a();

    // The query runs asynchronously. The observable is returned straight away and receives the
    // list when this callback fires.
    firestore.a("partnerships").a().a((d) new d<q>() {
      @Override
      public final void onComplete(com.google.android.gms.g.i<q> task) {
        if (task.b()) {
          // Clearing first means watches from earlier fetches never stay in the new result.
          watchfacesList.clear();

          final q snapshot = task.d();
          if (snapshot != null) {
            for (p document : snapshot) {
              try {
                // A document that fails to map is logged and skipped. The other documents are
                // still emitted.
                final PartnerWatch watch = document.a(PartnerWatch.class);
                watch.setPackageName(document.a());
                watch.setStorageReference(storage.a(watch.getIconCA()));

                // The installed and seen checks are given the document key, the same value stored
                // as the package name.
                watch.setInstalled(isInstalled.invoke(document.a()));
                watch.setSeenByUser(isAlreadySeen.invoke(document.a()));
                watchfacesList.add(watch);
              } catch (Exception ex) {
                Logger.w("Error deserializing document", ex);
              }
            }
          }

          watchfacesObservable.a_(watchfacesList);
        } else if (task.e() != null) {
          Logger.w("Error getting documents: " + task.e());
          watchfacesObservable.a(new Exception("Error getting documents: " + task.e()));
        }
      }
    });

    return watchfacesObservable;
  }

  /**
   * Returns the observable for getting the available watchfaces from partnership through Firebase.
   */
  public static final d_2<List<PartnerWatch>> getPartnershipWatchfaces(
          b_2<? super String, Boolean> packageIsInstalled) {
    // Initialise Firebase fire store
    final FirebaseFirestore firestore = FirebaseFirestore.a();
    final i settings = new i.a_2()
            .a();
    firestore.a(settings);

    // Initialise Firebase storage.
    final com.google.firebase.storage.b_2 storage = com.google.firebase.storage.b_2.a();

    firestore.a("partnerships").a().a((d) new d<q>() {
      @Override
      public final void onComplete(com.google.android.gms.g.i<q> task) {
        if (task.b()) {
          watchfacesList.clear();

          final Set<String> seenPartnershipWatchfaces =
                  CommonPreferencesUtil.getSeenPartnershipWatchfaces();

          final q snapshot = task.d();
          if (snapshot != null) {
            for (p document : snapshot) {
              try {
                final PartnerWatch watch = document.a(PartnerWatch.class);
                watch.setPackageName(document.a());
                watch.setStorageReference(storage.a(watch.getIconCA()));

                // Installed packages are left out, so this list only offers watchfaces not yet on
                // the device.
                if (!packageIsInstalled.invoke(watch.getPackageName())) {
                  // Seen state comes from stored preferences rather than from a caller-supplied
                  // check.
                  watch.setSeenByUser(seenPartnershipWatchfaces.contains(watch.getPackageName()));
                  watchfacesList.add(watch);
                }
              } catch (Exception ex) {
                Logger.w("Error deserializing document");
              }
            }
          }

          watchfacesObservable.a_(watchfacesList);
        } else {
          Logger.w("Error getting documents: " + task.e());
          watchfacesObservable.a(new Exception("Error getting documents: " + task.e()));
        }
      }
    });

    return watchfacesObservable;
  }
}
