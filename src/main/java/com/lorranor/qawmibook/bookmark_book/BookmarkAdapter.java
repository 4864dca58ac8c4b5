/*
 * Binds a caller-owned list of Bookmark rows into RecyclerView items. It forwards row taps and
 * delete-icon taps to the two listener interfaces and leaves any database or list change to the
 * caller.
 */
package com.lorranor.qawmibook.bookmark_book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;

import java.util.List;

/**
 * Shows bookmarks by name and one-based page; a tap on a row opens it, the delete icon removes it.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied; after changing the list the caller must notify the adapter
     * itself.
     */
    private final List<Bookmark> bookmarks;
    private final OnBookmarkDeleteListener onDelete;
    private final OnBookmarkClickListener onClick;
    /**
     * Used only to get the LayoutInflater for item rows.
     */
    private final Context context;

    public interface OnBookmarkDeleteListener {
        void onDelete(Bookmark bookmark);
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(Bookmark bookmark);
    }

    public BookmarkAdapter(List<Bookmark> bookmarks, OnBookmarkDeleteListener onDelete,
                           OnBookmarkClickListener onClick, Context context) {
        this.bookmarks = bookmarks;
        this.onDelete = onDelete;
        this.onClick = onClick;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bookmark bookmark = bookmarks.get(position);
        holder.title.setText(bookmark.getName());
        // Stored pages are zero-based, so pageNumber 0 shows as "Page 1".
        holder.page.setText("Page " + (bookmark.getPageNumber() + 1));
        // Listeners are set again on every bind, so a recycled holder always reports the bookmark
        // it now shows.
        holder.itemView.setOnClickListener(v -> onClick.onBookmarkClick(bookmark));
        holder.delete.setOnClickListener(v -> onDelete.onDelete(bookmark));
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView page;
        final ImageView delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_bookmarkTitle);
            page = itemView.findViewById(R.id.item_bookmarkPage);
            delete = itemView.findViewById(R.id.item_bookmarkDelete);
        }
    }
}
