/*
 * Shows a vertical list of three watch choices and publishes the tapped choice on one static
 * PublishSubject. onViewCreated hands the fixed watchTypes list to WatchInfoAdapter. The adapter
 * inflates a WatchInfoViewHolder for each row and binds a WatchInfoItem to it; the item's title
 * and description are string resource ids and its image is a drawable id. Tapping a row's info
 * view emits that item's WatchOption on the subject held in WatchChooserFragmentKt, which callers
 * reach through selectedOptionObservable(). Being a PublishSubject, it only delivers a tap to
 * observers subscribed at that moment, and earlier taps are not replayed.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import com.welratix.wear.R;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WatchChooserFragment extends OnboardingFragment {
  public static final Companion Companion = new Companion();

  /**
   * Row positions index straight into the list it is given, and the list's size is the row count.
   */
  private static final class WatchInfoAdapter extends RecyclerView.Adapter<WatchInfoViewHolder> {
    private final List<WatchInfoItem> items;

    public WatchInfoAdapter(List<WatchInfoItem> list) {
      super();
      this.items = list;
    }

    @Override
    public void onBindViewHolder(WatchInfoViewHolder holder, int position) {
      bindItem(holder, position);
    }

    @Override
    public WatchInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
    }

    /**
     * The view type is ignored because every row uses the same layout.
     */
    public WatchChooserFragment.WatchInfoViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      return new WatchInfoViewHolder(inflater, viewGroup);
    }

    public void bindItem(WatchChooserFragment.WatchInfoViewHolder watchInfoViewHolder, int i) {
      WatchInfoViewHolder watchInfoViewHolder2 = watchInfoViewHolder;
      watchInfoViewHolder2.bind(this.items.get(i));
    }


    public int getItemCount() {
      return this.items.size();
    }
  }

  /**
   * Looks up the row's sub-views once in the constructor, so bind can run on each recycle without
   * searching the view tree again.
   */
  static final class WatchInfoViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private ConstraintLayout infoView;
    private ImageView dividerView;

    public WatchInfoViewHolder(LayoutInflater inflater, ViewGroup parent) {
      // attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
      // so the row gets layout params.
      super(inflater.inflate(R.layout.onboarding_watch_item, parent, false));
      titleView = itemView.findViewById(R.id.txt_title);
      descriptionView = itemView.findViewById(R.id.txt_description);
      imageView = itemView.findViewById(R.id.img);
      infoView = itemView.findViewById(R.id.watch_info_view);
      dividerView = itemView.findViewById(R.id.divider);
    }

    public final void bind(final WatchInfoItem item) {
      // Each view is null-checked, so a layout without one of these ids leaves that part unset
      // instead of throwing.
      if (titleView != null) {
        titleView.setText(itemView.getContext().getString(item.getTitle()));
      }
      if (descriptionView != null) {
        descriptionView.setText(itemView.getContext().getString(item.getDescription()));
      }
      if (imageView != null) {
        imageView.setImageResource(item.getImage());
      }
      if (dividerView != null) {
        // Only the NOT_CLIENT item, the last in watchTypes, gets an invisible divider; INVISIBLE
        // still keeps the divider's space in the layout.
        dividerView.setVisibility(item.getOption() != WatchOption.NOT_CLIENT ? View.VISIBLE : View.INVISIBLE);
      }
      if (infoView != null) {
        // The tag is the enum constant's name, for example "CONNECTED_MODULAR".
        infoView.setTag(item.getOption().name());
        // The listener is replaced on every bind, so a recycled row emits the option of the item
        // it now shows and not that of its previous item.
        infoView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            WatchChooserFragmentKt.selectedOptionObservable.onNext(item.getOption());
          }
        });
      }
    }
  }

  /**
   * Its constructor is private, so the static Companion field is the only instance; it backs the
   * static methods at the bottom of the class.
   */
  public static final class Companion {
    private Companion() {
    }

    public final WatchChooserFragment newInstance() {
      return new WatchChooserFragment();
    }

    public final PublishSubject<WatchOption> selectedOptionObservable() {
      return WatchChooserFragmentKt.selectedOptionObservable;
    }
  }

  /**
   * Value holder for one row. equals compares all four fields, and Intrinsics.areEqual treats two
   * null options as equal; hashCode is built from the same fields, so the two stay consistent.
   */
  static final class WatchInfoItem {
    private final WatchOption option;
    private final int title;
    private final int description;
    private final int image;

    public WatchInfoItem(WatchOption option, int title, int description, int image) {
      this.option = option;
      this.title = title;
      this.description = description;
      this.image = image;
    }

    public final WatchOption getOption() {
      return option;
    }

    public final int getTitle() {
      return title;
    }

    public final int getDescription() {
      return description;
    }

    public final int getImage() {
      return image;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof WatchInfoItem) {
          WatchInfoItem watchInfoItem = (WatchInfoItem) obj;
          if (Intrinsics.areEqual(option, watchInfoItem.option)) {
            if (title == watchInfoItem.title) {
              if (description == watchInfoItem.description) {
                if (image == watchInfoItem.image) {
                  return true;
                }
              }
            }
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      WatchOption watchOption = option;
      // Folds the fields in order, multiplying by 31 at each step; a null option contributes 0.
      return (((((watchOption != null ? watchOption.hashCode() : 0) * 31 + Integer.hashCode(title)) * 31) + Integer.hashCode(description)) * 31) + Integer.hashCode(
                image);
    }

    public String toString() {
      return "WatchInfoItem(option=" +
              option +
              ", title=" +
              title +
              ", description=" +
              description +
              ", image=" +
              image +
              ")";
    }
  }

  /**
   * The list order sets the row order: NEW_CONNECTED, CONNECTED_MODULAR, NOT_CLIENT. Each fragment
   * instance builds its own list.
   */
  private final List<WatchInfoItem> watchTypes = CollectionsKt.listOf(new WatchInfoItem[]{new WatchInfoItem(
            WatchOption.NEW_CONNECTED,
            R.string.onboarding_watch_type_1_primary_text,
            R.string.onboarding_watch_type_1_secondary_text,
            R.drawable.onboarding_connected), new WatchInfoItem(
            WatchOption.CONNECTED_MODULAR,
            R.string.onboarding_watch_type_2_primary_text,
            R.string.onboarding_watch_type_2_secondary_text,
            R.drawable.onboarding_modular), new WatchInfoItem(
            WatchOption.NOT_CLIENT,
            R.string.onboarding_watch_type_3_primary_text,
            R.string.onboarding_watch_type_3_secondary_text,
            R.drawable.onboarding_orbital)});

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_watch_chooser, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // getView() returns the view that onCreateView just inflated.
    RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager((new LinearLayoutManager(getActivity())));
    recyclerView.setAdapter(new WatchInfoAdapter(this.watchTypes));
    // The list never changes after the adapter is set, so adapter contents cannot change the
    // RecyclerView's size.
    recyclerView.setHasFixedSize(true);
  }

  /**
   * Static shortcut that delegates to the Companion.
   */
  public static final WatchChooserFragment newInstance() {
    return Companion.newInstance();
  }

  public static final PublishSubject<WatchOption> selectedOptionObservable() {
    return Companion.selectedOptionObservable();
  }
}
