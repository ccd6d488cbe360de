package com.welratix.wear.partnership;

/**
 * Holds the collection name. FirestoreHelper uses its own literal, so changing this alone does not
 * change the query.
 */
public final class FirestoreHelperKt {

  // Firestore collection holding the partnership watchfaces.
  private static final String COLLECTION_NAME = "partnerships";
}
