package com.nearme.utils.listdiff;

/**
 * Callbacks for updates to the dataset. These are accepted by
 * {@link ListDiffer#diff(java.util.List, java.util.List, ListDiffCallback)}.
 */
public interface ListDiffCallback<T> {
  /**
   * Called when an item in the data set has been changed.
   *
   * <p>This is a semantic change notification; the actual object instance in the data set
   * may not change, but one or more of its properties may.
   *
   * @param oldItem The old data set object.
   * @param newItem The new data set object that replaced the old item.
   */
  void onUpdated(T oldItem,T newItem);

  /**
   * Called when an item has been added to the data set.
   *
   * @param item The newly added item.
   */
  void onAdded(T item);

  /**
   * Called when an item has been removed from the data set.
   *
   * @param item The item that has been deleted.
   */
  void onDeleted(T item);
}
