/*
 * Reads the series table into Book objects, cuts them into fixed-size pages and shows each page as
 * a BookDetailPagerFragment in a ViewPager. Two fields carry state between calls: pages, built by
 * refreshData, and bookPager, which only exists while the view does. refreshData may run before or
 * after onCreateView, and each side checks the other, so showPages runs once both are present. Any
 * book tap posts ARActionEvent, the scan button posts ARScannerClickEvent, and the personal button
 * asks the hosting BaseActivity to open the personal page.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.ar.event.ARActionEvent;
import com.bravano.vvportal.ar.event.ARScannerClickEvent;
import com.bravano.vvportal.database.access.connection.DatabaseManager;
import com.bravano.vvportal.k0.DeviceUtil2;
import com.bravano.vvportal.m0.Book;
import com.bravano.vvportal.r0.BookClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the books of the series table in pages of BookDetailPagerFragment (3 books a page
 * on phones, 5 on tablets), a scan button and a personal button.
 */
public class HomeFragment extends BaseFragment implements BookClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so refreshData can tell whether a pager
     * exists to fill.
     */
    private ViewPager bookPager;
    /**
     * Null until the first refreshData. Each inner list is its own ArrayList with at most one page
     * of books.
     */
    private List<ArrayList<Book>> pages;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bookPager = view.findViewById(R.id.vp_home_books);
        view.findViewById(R.id.btn_home_scan).setOnClickListener(v -> EventBus.getDefault().post(new ARScannerClickEvent()));
        view.findViewById(R.id.btn_home_personal).setOnClickListener(v -> ((BaseActivity) getActivity()).openPersonal());
        // When the view is rebuilt after data was already loaded, the stored pages are shown again
        // without rereading the database.
        if (pages != null) showPages();
        return view;
    }

    /**
     * Pages made by the adapter and pages the child fragment manager restores both report taps
     * here.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        if (childFragment instanceof BookDetailPagerFragment) {
            ((BookDetailPagerFragment) childFragment).setBookClickListener(this);
        }
    }

    /**
     * Reads the books from the app database and shows them.
     */
    public void refreshData() {
        ArrayList<Book> books = readBooks();
        // Example: 7 books on a phone give pages of 3, 3 and 1, and on a tablet pages of 5 and 2.
        // With no books the loop never runs and the pager gets an adapter with zero pages.
        int perPage = DeviceUtil2.isTablet() ? 5 : 3;
        pages = new ArrayList<>();
        for (int i = 0; i < books.size(); i += perPage) {
            // Math.min shortens the last page. The sublist is copied because subList is only a
            // view of the books list.
            pages.add(new ArrayList<>(books.subList(i, Math.min(i + perPage, books.size()))));
        }
        if (bookPager != null) showPages();
    }

    private void showPages() {
        // Each call sets a new adapter on the child fragment manager, so the pages belong to this
        // fragment. With this behavior only the visible page is resumed.
        bookPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // Reads the field at call time, so the count follows whatever pages list was
                // assigned before showPages.
                return pages.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return BookDetailPagerFragment.newInstance(pages.get(position));
            }
        });
    }

    private static ArrayList<Book> readBooks() {
        ArrayList<Book> books = new ArrayList<>();
        // The openDatabase here is paired with the closeDatabase in the finally block, so the
        // database is released even when the query throws.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
        // typeFlag is cover_show_status: whether the cover shows the flag of its type.
        String[] columns = {"series_name", "series_cover", "series_type", "cover_show_status"};
        // Try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor cursor = db.query("series", columns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Book book = new Book();
                // The cursor indexes 0 to 3 follow the order of the columns array.
                book.title = cursor.getString(0);
                book.cover = cursor.getString(1);
                book.type = cursor.getInt(2);
                book.typeFlag = cursor.getInt(3);
                books.add(book);
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return books;
    }

    @Override
    public void onBookClick(Book book) {
        // Every tap posts the same ARActionEvent, and the tapped book is not sent with it.
        EventBus.getDefault().post(new ARActionEvent());
    }

    @Override
    public void onDestroyView() {
        // Dropping the old pager keeps a later refreshData from setting an adapter on a view that
        // is gone.
        bookPager = null;
        super.onDestroyView();
    }
}
