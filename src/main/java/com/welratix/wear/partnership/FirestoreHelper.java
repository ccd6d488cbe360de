/*
 * Loads partner watchfaces from the Firestore "partnerships" collection and hands them to callers
 * through RxJava subjects. Each fetch method starts one query, returns its subject, and emits from
 * the completion listener. The first method keeps every document and sets its installed and seen
 * flags from the caller's functions. The second keeps only documents whose package is not
 * installed and reads the seen flag from stored preferences. Both refill the shared list and emit
 * a copy; on failure the matching subject gets an error and is replaced on the next call.
 */
package com.welratix.wear.partnership;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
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

  /**
   * The only instance; every member is static, so it holds no state of its own.
   */
  public static final FirestoreHelper INSTANCE = new FirestoreHelper();

  /**
   * One list shared by both fetch methods. It is cleared and refilled on every successful fetch,
   * and a copy of it is emitted each time.
   */
  private static final List<PartnerWatch> watchfacesList = new ArrayList<>();

  /**
   * Used by getPartnershipWatchfacesObservable. Every caller subscribes to the same stream and gets
   * each later emission or error; after an error the next fetch starts a new one.
   */
  private static PublishSubject<List<PartnerWatch>> watchfacesObservable = PublishSubject.create();

  /**
   * Stream for getPartnershipWatchfaces, kept apart so an error in one fetch does not end the
   * other's stream.
   */
  private static PublishSubject<List<PartnerWatch>> notInstalledWatchfacesObservable = PublishSubject.create();

  private FirestoreHelper() {
  }

  /**
   * Returns the observable (observable for getting the available watchfaces from partnership
   * through Firebase.
   */
  public static final Observable<List<PartnerWatch>> getPartnershipWatchfacesObservable(
          Function1<? super String, Boolean> isInstalled,
          Function1<? super String, Boolean> isAlreadySeen) {
    // An errored PublishSubject is terminal and drops every later onNext, so a fresh one is made;
    // subscribers of the old one keep only its error.
    if (watchfacesObservable.hasThrowable()) watchfacesObservable = PublishSubject.create();
    // Initialise Firebase fire store
    final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
            .build();
    firestore.setFirestoreSettings(settings);

    // Initialise Firebase storage.
    final com.google.firebase.storage.FirebaseStorage storage = com.google.firebase.storage.FirebaseStorage.getInstance();

    // The query runs asynchronously and results reach subscribers only through this listener; a
    // PublishSubject gives each subscriber only values emitted after it subscribed.
    firestore.collection("partnerships").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
      @Override
      public final void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
          watchfacesList.clear();

          final QuerySnapshot snapshot = task.getResult();
          if (snapshot != null) {
            for (QueryDocumentSnapshot document : snapshot) {
              try {
                final PartnerWatch watch = document.toObject(PartnerWatch.class);
                watch.setPackageName(document.getId());
                // A document that cannot be mapped, or whose icon URL getReferenceFromUrl rejects,
                // throws here and is left out of the list by the catch.
                watch.setStorageReference(storage.getReferenceFromUrl(watch.getIconCA()));

                // Every mapped document is kept, installed or not; both flags come from the
                // caller's functions applied to the document id.
                watch.setInstalled(isInstalled.invoke(document.getId()));
                watch.setSeenByUser(isAlreadySeen.invoke(document.getId()));
                watchfacesList.add(watch);
              } catch (Exception ex) {
                Logger.w("Error deserializing document", ex);
              }
            }
          }

          watchfacesObservable.onNext(new ArrayList<>(watchfacesList));
        } else if (task.getException() != null) {
          // A failed task with no exception matches neither branch, so that call emits neither a
          // value nor an error.
          Logger.w("Error getting documents: " + task.getException());
          watchfacesObservable.onError(new Exception("Error getting documents: " + task.getException()));
        }
      }
    });

    return watchfacesObservable;
  }

  /**
   * Returns the observable for getting the available watchfaces from partnership through Firebase.
   */
  public static final Observable<List<PartnerWatch>> getPartnershipWatchfaces(
          Function1<? super String, Boolean> packageIsInstalled) {
    if (notInstalledWatchfacesObservable.hasThrowable()) notInstalledWatchfacesObservable = PublishSubject.create();
    // Initialise Firebase fire store
    final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
            .build();
    firestore.setFirestoreSettings(settings);

    // Initialise Firebase storage.
    final com.google.firebase.storage.FirebaseStorage storage = com.google.firebase.storage.FirebaseStorage.getInstance();

    firestore.collection("partnerships").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
      @Override
      public final void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
          watchfacesList.clear();

          // Read once per fetch, before the loop, not once per document.
          final Set<String> seenPartnershipWatchfaces =
                  CommonPreferencesUtil.getSeenPartnershipWatchfaces();

          final QuerySnapshot snapshot = task.getResult();
          if (snapshot != null) {
            for (QueryDocumentSnapshot document : snapshot) {
              try {
                final PartnerWatch watch = document.toObject(PartnerWatch.class);
                watch.setPackageName(document.getId());
                watch.setStorageReference(storage.getReferenceFromUrl(watch.getIconCA()));

                // Installed packages are dropped: of three documents with one installed, two are
                // emitted.
                if (!packageIsInstalled.invoke(watch.getPackageName())) {
                  watch.setSeenByUser(seenPartnershipWatchfaces.contains(watch.getPackageName()));
                  watchfacesList.add(watch);
                }
              } catch (Exception ex) {
                Logger.w("Error deserializing document");
              }
            }
          }

          // Emits a copy, so the next fetch clearing the shared list does not change what
          // subscribers already hold.
          notInstalledWatchfacesObservable.onNext(new ArrayList<>(watchfacesList));
        } else {
          // Here any failure errors the stream, even when getException() is null.
          Logger.w("Error getting documents: " + task.getException());
          notInstalledWatchfacesObservable.onError(new Exception("Error getting documents: " + task.getException()));
        }
      }
    });

    return notInstalledWatchfacesObservable;
  }
}
