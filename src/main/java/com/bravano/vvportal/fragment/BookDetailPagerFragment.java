/*
 * A pager page that shows up to five books from a list passed in through newInstance. onCreate
 * reads the list and the cover sizes, and creates five-slot arrays for the views. onCreateView
 * then finds each slot's views, fills them with cover, title and type flag, and attaches click
 * handling. A click on a slot forwards the matching book to the listener given through
 * setBookClickListener.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.amrxa34.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.k0.DeviceUtil2;
import com.bravano.vvportal.m0.Book;
import com.bravano.vvportal.q0.StringUtil;
import com.bravano.vvportal.q0.BookTypeFlagHelper;
import com.bravano.vvportal.r0.BookClickListener;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.z0.BookTextHelper;
import com.bravano.vvportal.util.ClickUtil;

import java.util.ArrayList;

public class BookDetailPagerFragment extends BaseFragment implements View.OnClickListener {

    private BookClickListener listener;

    private int bookWidth;
    private int bookHeight;
    /**
     * Stays 0 when there are no arguments or the list is null, so every slot is hidden. Loops
     * index the five-slot arrays with it, so the list is expected to hold at most five books.
     */
    private int bookCount;
    private ArrayList<Book> books;

    private View[] bookViews;
    private TextView[] bookTitles;
    private NetworkImageView[] bookImages;
    private ImageView[] bookTypeFlags;
    private View[] bookCards;
    /**
     * True only when every shown book has a square type according to StringUtil.isSquareType. An
     * empty list leaves it true.
     */
    private boolean allBooksSquare;
    private int shadowWidth;

    /**
     * On devices that are not tablets, slots 3 and 4 are never looked up and stay null. Later
     * loops skip null slots, so a phone given five books shows only the first three.
     */
    private void findBookViews(View root) {
        bookViews[0] = root.findViewById(R.id.book_detail_pager_book1);
        bookViews[1] = root.findViewById(R.id.book_detail_pager_book2);
        bookViews[2] = root.findViewById(R.id.book_detail_pager_book3);

        if (DeviceUtil2.isTablet()) {
            bookViews[3] = root.findViewById(R.id.book_detail_pager_book4);
            bookViews[4] = root.findViewById(R.id.book_detail_pager_book5);
        }

        for (int i = 0; i < bookViews.length; i++) {
            View view = bookViews[i];
            if (view != null) {
                bookImages[i] = view.findViewById(R.id.iv_book_detail_pager);
                bookTitles[i] = view.findViewById(R.id.tv_book_detail_pager);
                bookTypeFlags[i] = view.findViewById(R.id.iv_book_type_flag);
                bookCards[i] = view.findViewById(R.id.rl_book_detail_pager_card);
            }
        }
    }

    public static BookDetailPagerFragment newInstance(ArrayList<Book> data) {
        BookDetailPagerFragment f = new BookDetailPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Unchecked cast of the list stored under "data" by newInstance.
            books = (ArrayList<Book>) argument.getSerializable("data");
            if (books != null) {
                bookCount = books.size();
            }
        }
        bookWidth = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width);
        bookHeight = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_height);

        shadowWidth = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width_shadow);

        // Five slots match the largest layout, the tablet one with five books.
        bookViews = new View[5];
        bookTitles = new TextView[5];
        bookImages = new NetworkImageView[5];
        bookTypeFlags = new ImageView[5];
        bookCards = new View[5];

        allBooksSquare = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_detail_pager, container, false);
        findBookViews(rootView);
        // Runs before the view is returned, so the layout-parameter changes made here are in place
        // before the first layout pass.
        refreshBooks();
        setClickListeners();
        // Consume all touches so they do not reach views below this page
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the page background as handled.
                return true;
            }
        });
        return rootView;
    }

    @Override
    protected void onAttachContext(Context ctx) {
    }

    public void setBookClickListener(BookClickListener listener) {
        this.listener = listener;
    }

    private void setCoverSize(Book book, NetworkImageView coverView) {
        // Square covers use the width for both sides. For example, with a width of 100 px a square
        // cover is 100x100, while another type is 100 by bookHeight.
        int coverHeight = StringUtil.isSquareType(book.type) ? bookWidth : bookHeight;

        // The existing params object is changed in place and not set back on the view. This relies
        // on refreshBooks running from onCreateView before layout.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = bookWidth;
        lp.height = coverHeight;
    }

    private void setClickListeners() {
        for (View view : bookViews) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    private void refreshBooks() {
        // Hides the slots past the last book. With two books, slots 2, 3 and 4 become INVISIBLE,
        // which keeps their space, so the shown books stay in their positions.
        for (int i = bookCount; i < 5; i++) {
            View bookView = bookViews[i];
            if (bookView != null) {
                bookView.setVisibility(View.INVISIBLE);
            }
        }

        // Reset so that a book list without square covers clears it on this pass.
        allBooksSquare = true;

        for (int i = 0; i < bookCount; i++) {
            if (!StringUtil.isSquareType(books.get(i).type)) {
                allBooksSquare = false;
            }
        }

        for (int i = 0; i < bookCount; i++) {
            NetworkImageView cover = bookImages[i];
            TextView title = bookTitles[i];
            ImageView ivBookTypeFlag = bookTypeFlags[i];

            // Skips slots whose views were not found, such as slots 3 and 4 on phones.
            if (cover != null && title != null) {
                Book book = books.get(i);

                ImageLoader.loadCover(cover, ImageLoader.getCoverUrl(book), book.type);
                BookTextHelper.setTitle(title, book);
                setCoverSize(book, cover);
                BookTypeFlagHelper.setTypeFlag(ivBookTypeFlag, book.typeFlag, book.type);
            }
        }

        // When every cover is square, the cards use the square shadow size
        if (allBooksSquare) {
            // Every card slot is resized, including hidden ones, so all cards share the square
            // shadow size.
            for (View view : bookCards) {
                if (view != null) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = shadowWidth;
                    lp.height = shadowWidth;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that ClickUtil.isFastClick reports as coming too soon.
        if (ClickUtil.isFastClick()) return;

        // The first slot has no case below and falls through to index 0.
        int clickIndex = 0;


        switch (v.getId()) {
            case R.id.book_detail_pager_book2:
                clickIndex = 1;
                break;
            case R.id.book_detail_pager_book3:
                clickIndex = 2;
                break;

            case R.id.book_detail_pager_book4:
                clickIndex = 3;
                break;

            case R.id.book_detail_pager_book5:
                clickIndex = 4;
                break;
        }

        // The index is the slot position, which matches the list position because slot i shows
        // books.get(i).
        Book book = books.get(clickIndex);
        listener.onBookClick(book);
    }
}
