/*
 * Shows one service's product catalogue and keeps the shopping cart while the user browses it.
 * onCreate reads the chosen service from the launching intent, then either restores the product
 * list and cart from saved state or fetches the products and picks the first screen from the
 * response's shape. The fragments shown in the container call back through the delegate methods:
 * they read the catalogue and cart, report quantity changes, and open categories, product details
 * or checkout. selectedProducts is the shared cart; toolbar icons, title and badge are reset after
 * every back step from whichever fragment is then on top.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.gogo.api2.AllProductsResponseType;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.base.BaseActivity;
import app.ui.list.CategoryListAdapter;
import app.session.SessionManager;
import app.delivery.picked.CategoriesFragment;
import app.delivery.picked.CheckoutProductsFragment;
import app.delivery.picked.PickLocationFragment;
import app.delivery.picked.ProductFragment;
import app.delivery.picked.ProductSearchFragment;
import app.delivery.picked.StoreCategoriesFragment;
import app.delivery.picked.StoreCategoryFragment;
import app.delivery.picked.SubCategoriesFragment;
import app.ui.pool.PoolDeliveryCallback;
import app.gogo.driver.support.AppUtils;
import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.gogo.api.HttpTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.google.android.material.navigation.NavigationView;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestGetProducts;
import com.garsator.gogo.response.ResponseAllProducts;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.response.ResponseStoreCategory;
import com.garsator.gogo.response.ResponseSupportInfo;
import com.garsator.gogo.widget.CircularImageView;

import java.util.ArrayList;

public class StoreActivity extends BaseActivity implements PoolDeliveryCallback, PickLocationFragment.PickLocationFragmentListener, StoreCategoriesFragment.StoreProductsDelegate, CheckoutProductsFragment.CheckoutProductsDelegate, ProductFragment.ProductDelegate, CategoriesFragment.CategoriesDelegate {
    public NavigationView navView;
    public TextView cartCountView;

    /**
     * Holds the whole catalogue. It stays null until the fetch succeeds or saved state restores
     * it.
     */
    public ResponseAllProducts allProducts;
    public ResponseMenuItem menuItem;
    public ImageView searchIcon, cartIcon;

    /**
     * The cart, which fragments reach through getCart. onQuantityChanged keeps one entry per
     * product id, at the position that product first took.
     */
    public ArrayList<ResponseProduct> selectedProducts = new ArrayList<>();

    public TextView titleView;
    /**
     * Only one earlier title is remembered. onCategorySelected sets it and onBackPressed puts it
     * back.
     */
    public String previousTitle;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_store;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartCountView = findViewById(R.id.count);
        searchIcon = findViewById(R.id.search);
        titleView = findViewById(R.id.title);
        // The service chosen on the previous screen must be in the "item" extra. Its name gives
        // the title and its id selects which products to fetch, so a missing extra fails at the
        // getName call below.
        menuItem = (ResponseMenuItem) getIntent().getSerializableExtra("item");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cartIcon = findViewById(R.id.cart);
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart shows a toast and opens nothing. Otherwise checkout is added to
                // the back stack and the toolbar icons are hidden, since they have no use there.
                if (selectedProducts == null || selectedProducts.isEmpty()) {
                    Toast.makeText(StoreActivity.this, R.string.cart_empty, Toast.LENGTH_SHORT).show();
                } else {
                    replaceFragment(new CheckoutProductsFragment(), true);
                    searchIcon.setVisibility(View.GONE);
                    cartIcon.setVisibility(View.GONE);
                    cartCountView.setVisibility(View.GONE);
                }
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchIcon.setVisibility(View.GONE);

                Fragment fragment = new ProductSearchFragment();
                Bundle bundle = new Bundle();
                // Passes the full catalogue to the search screen so it can search without a new
                // request.
                bundle.putSerializable("all", allProducts);
                fragment.setArguments(bundle);
                replaceFragment(fragment, true);
            }
        });

        previousTitle = menuItem.getName();
        titleView.setText(menuItem.getName());

        // After recreation the catalogue and cart come back from onSaveInstanceState, so the
        // network request below is skipped.
        if (savedInstanceState != null) {
            allProducts = (ResponseAllProducts) savedInstanceState.getSerializable("mAllProducts");
            selectedProducts = (ArrayList<ResponseProduct>) savedInstanceState.getSerializable("mSelected");
        }

        if (allProducts == null) {
            long id = menuItem.getId();

            String endpoint = GoGoApi.BASE_URL + "services/get/products";
            RequestGetProducts p = new RequestGetProducts();
            p.setServiceId(id);

            HttpTask<ResponseAllProducts> task = new HttpTask<>(endpoint, true);
            task.data = p;
            task.converter = new AllProductsResponseType();
            SessionManager.instance.addDeviceInfo(task);
            task.callback = new ResponseCallback<ResponseAllProducts>(this) {
                @Override
                public void onSuccess(ResponseAllProducts result) {
                    allProducts = result;

                    if (allProducts.getCategories() != null && !allProducts.getCategories().isEmpty()) {
                        // A single unnamed category with no subcategories is shown straight as its
                        // product list, not added to the back stack. viewType 3 gets the
                        // grid-of-categories screen. Anything else gets the plain category list. A
                        // null or empty category list closes the activity.
                        if (allProducts.getCategories().size() == 1 && allProducts.getCategories().get(0).getName() == null
                                && (allProducts.getCategories().get(0).getCategories() == null || allProducts.getCategories().get(0).getCategories().isEmpty())) {
                            replaceFragment(StoreCategoryFragment.newInstance(allProducts.getCategories().get(0)), false);
                        } else if (allProducts.getViewType() == 3) {
                            replaceFragment(new StoreCategoriesFragment(), false);
                        } else {
                            Fragment fragment = new CategoriesFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categories", allProducts);
                            fragment.setArguments(bundle);
                            replaceFragment(fragment, false);
                        }
                    } else {
                        finish();
                    }
                }
            };
            task.execute();
        }

        navView = findViewById(R.id.nav_view);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The profile photo is loaded only when a picture URL is set. If loading fails, Glide's
        // error request shows the default user icon instead.
        if (SessionManager.instance.profilePicture != null && !SessionManager.instance.profilePicture.isEmpty()) {
            final ProgressBar progressBar = navView.getHeaderView(0).findViewById(R.id.progress);
            CircularImageView profilePhoto = navView.getHeaderView(0).findViewById(R.id.profile);
            RequestBuilder builder = Glide.with(profilePhoto.getContext()).load(SessionManager.instance.profilePicture);
            RequestBuilder errorRequest = Glide.with(profilePhoto.getContext()).load(R.drawable.ic_user);
            builder.error(errorRequest);
            builder.into(profilePhoto);
        }

        // The orders entry is always hidden. Switching account is offered only to admins, with the
        // "*" in the label replaced by the admin word.
        navView.getMenu().findItem(R.id.checkorders).setVisible(false);
        navView.getMenu().findItem(R.id.switch_account).setVisible(SessionManager.instance.admin);
        navView.getMenu().findItem(R.id.switch_account).setTitle(getString(R.string.switch_account_label).replace("*", getString(R.string.admin)));

        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        if (menuItem.getItemId() == R.id.switch_account) {
                            // Marks the session for admin login and restarts from the splash
                            // screen, closing this store.
                            SessionManager.instance.setAdminLogin(true);
                            Intent intent = new Intent(StoreActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (menuItem.getItemId() == R.id.logout) {
                            showLogoutConfirm();
                        } else if (menuItem.getItemId() == R.id.delete) {
                            showDeleteConfirm();
                        } else if (menuItem.getItemId() == R.id.help) {
                            // Support info is cached under "support" for 172800000 ms, that is 48
                            // hours, so a repeated help tap within that time need not call the
                            // server. The Runnable then reads the cached copy back.
                            fetchWithCache("support", 172800000L, GoGoApi.getSupportInfo(), true, false, new Runnable() {
                                @Override
                                public void run() {
                                    // support info
                                    final ResponseSupportInfo r = (ResponseSupportInfo) CacheManager.instance.load("support", new DefaultCachePolicy());
                                    // Confirming the dialog opens the dialer, through a chooser,
                                    // prefilled with the support phone number.
                                    AppUtils.showAlertDialog(r.getTitle(), r.getMessage(), r.getNoActionLabel(), r.getYesLabel(), StoreActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + r.getPhoneNumber()));
                                            StoreActivity.this.startActivity(Intent.createChooser(intent, r.getTitle()));
                                        }
                                    });
                                }
                            });
                        } else if (menuItem.getItemId() == R.id.terms) {
                            // open web browser
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));
                            startActivity(intent);
                        } else if (menuItem.getItemId() == R.id.tutorial) {
                            Intent intent = new Intent(StoreActivity.this, TutorialActivity.class);
                            startActivity(intent);
                        } else if (menuItem.getItemId() == R.id.type) {
                            Intent intent = new Intent(StoreActivity.this, SplashActivity.class);

                            // Clears every activity in this task before going back to the splash
                            // screen to pick a delivery type.
                            finishAffinity();
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StoreActivity.this, SettingsActivity.class);
                            // Every other drawer entry opens settings, with the tapped item's id
                            // sent as "state" so settings knows which page to show.
                            intent.putExtra("state", menuItem.getItemId());
                            startActivity(intent);
                        }

                        // Returning true keeps the tapped item shown as checked.
                        return true;
                    }
                }
        );

        updateCartBadge();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The location picker has no use for the search bar or its divider, so both are hidden
        // whenever it is on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PickLocationFragment) {
            findViewById(R.id.searchll).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are Serializable and restored in onCreate. Null values are skipped, so the
        // restore leaves the field as it was.
        if (allProducts != null) {
            outState.putSerializable("mAllProducts", allProducts);
        }
        if (selectedProducts != null) {
            outState.putSerializable("mSelected", selectedProducts);
        }
    }

    @Override
    public void updateProductAmount(ResponseProduct product, int state) {
        // Only products with an image or a description get a detail screen. For others the call
        // does nothing. The fromCart flag tells the detail screen whether checkout was on top when
        // it opened.
        if ((product.getImage() != null && !product.getImage().isEmpty()) || (product.getDescription() != null && !product.getDescription().isEmpty())) {

            searchIcon.setVisibility(View.GONE);
            cartIcon.setVisibility(View.GONE);
            cartCountView.setVisibility(View.GONE);

            boolean fromCart = getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CheckoutProductsFragment;
            Fragment fragment = new ProductFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            bundle.putInt("viewType", state);
            bundle.putBoolean("fromCart", fromCart);
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        }
    }

    @Override
    public ResponseAllProducts getAllProducts() {
        return allProducts;
    }

    @Override
    public ResponseMenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public void onStatusReceived(ResponseStatusV2 r) {
        Intent main = new Intent(this, MainActivityCustomer.class);
        main.putExtra("mStatus", r);

        // Closes every activity in this task, then opens the main customer screen carrying the
        // received status.
        finishAffinity();

        startActivity(main);
    }

    @Override
    public ArrayList<ResponseProduct> getCart() {
        // When the cart is null a new empty list is returned, so anything added to it is not kept
        // in the cart.
        return selectedProducts == null ? new ArrayList<ResponseProduct>() : selectedProducts;
    }

    @Override
    public void clearCart() {
        // Empties the cart and steps back one screen. It then sets the selected amount to 0 on
        // every product held by a SubCategoriesFragment or StoreCategoryFragment still in the
        // fragment manager, and refreshes their lists so their counters match the empty cart.
        if (selectedProducts != null) {
            selectedProducts.clear();
        }

        onBackPressed();
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof SubCategoriesFragment) {
                SubCategoriesFragment fragment = (SubCategoriesFragment) getSupportFragmentManager().getFragments().get(i);

                for (int c = 0; c < ((CategoryListAdapter) fragment.itemsRecycler.getAdapter()).categories.size(); c++) {
                    for (int p = 0; p < ((CategoryListAdapter) fragment.itemsRecycler.getAdapter()).categories.get(c).getProducts().size(); p++) {
                        ((CategoryListAdapter) fragment.itemsRecycler.getAdapter()).categories.get(c).getProducts().get(p).setSelectedAmount(0);
                    }
                }
                fragment.itemsRecycler.getAdapter().notifyDataSetChanged();
            }
            if (getSupportFragmentManager().getFragments().get(i) instanceof StoreCategoryFragment) {
                StoreCategoryFragment fragment = (StoreCategoryFragment) getSupportFragmentManager().getFragments().get(i);
                for (int p = 0; p < fragment.category.getProducts().size(); p++) {
                    fragment.category.getProducts().get(p).setSelectedAmount(0);
                }

                fragment.recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public int indexOfProduct(long id, ArrayList<ResponseProduct> selectedProducts) {
        if (selectedProducts != null) {
            for (int i = 0; i < selectedProducts.size(); i++) {
                if (selectedProducts.get(i).getId() == id) {
                    selectedProducts.remove(i);
                    return i;
                }
            }
        }

        return 0;
    }

    public final void updateCartBadge() {
        // The badge is left alone while a product detail is on top, because the cart icons are
        // hidden there.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProductFragment) {
            return;
        }

        // The badge counts units, not distinct products. Amounts 60 and 45 give 105, shown as
        // "99+". A total of 0 hides the badge.
        int itemCount = 0;
        if (selectedProducts != null) {
            for (int i = 0; i < selectedProducts.size(); i++) {
                itemCount += selectedProducts.get(i).getSelectedAmount();
            }
        }

        if (itemCount == 0) {
            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
            if (itemCount > 99) {
                cartCountView.setText("99+");
            } else {
                cartCountView.setText(itemCount + "");
            }
        }
    }

    @Override
    public void clearPool() {
        updateCartBadge();
    }

    @Override
    public void onQuantityChanged(ResponseProduct product, boolean isOrderQuantityChanged) {
        // Removes any existing entry first, then puts the product back at the same position if it
        // still has an amount above 0. A product set to 0 drops out of the cart. A product not yet
        // in the cart is inserted at the front, because indexOfProduct returns 0. The badge is
        // left unchanged when the change comes from an order quantity edit.
        int index = indexOfProduct(product.getId(), selectedProducts);
        if (product.getSelectedAmount() > 0) {
            selectedProducts.add(index, product);
        }

        if (!isOrderQuantityChanged) {
            updateCartBadge();
        }
    }

    @Override
    public void onCategorySelected(ResponseStoreCategory category) {
        // Saves the current title so onBackPressed can restore it once this category's screen is
        // popped.
        previousTitle = titleView.getText().toString().trim();
        titleView.setText(category.getName());

        // Categories that have subcategories open another level of categories. Leaf categories
        // open their product list. Both are added to the back stack.
        if (category.getCategories() != null && !category.getCategories().isEmpty()) {
            Fragment fragment = new SubCategoriesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            fragment.setArguments(bundle);
            replaceFragment(fragment, true);
        } else {
            replaceFragment(StoreCategoryFragment.newInstance(category), true);
        }
    }

    @Override
    public void onBackPressed() {
        // The check runs on the fragment being left, before super pops it. Detail, search and
        // checkout screens never change the title, so it is restored only when leaving a category
        // screen.
        if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProductFragment) &&
                !(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProductSearchFragment) &&
                !(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CheckoutProductsFragment)) {
            titleView.setText(previousTitle);
        }

        // The badge and toolbar are reset after the pop, based on the fragment that is now on top.
        super.onBackPressed();
        updateCartBadge();

        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PickLocationFragment) {
            findViewById(R.id.searchll).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CheckoutProductsFragment) {
                searchIcon.setVisibility(View.GONE);
                cartIcon.setVisibility(View.GONE);
                cartCountView.setVisibility(View.GONE);
            } else {
                searchIcon.setVisibility(View.VISIBLE);
                cartIcon.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.searchll).setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);

            // Search stays hidden on the search and checkout screens, and is shown on every other
            // screen except the location picker.
            if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProductSearchFragment)
                    && !(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CheckoutProductsFragment)) {
                searchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void checkout() {
        Intent intent = new Intent(this, MainActivityCustomer.class);
        // Hands the cart and the chosen service to the main customer screen, with request code 1.
        intent.putExtra("products", selectedProducts);
        intent.putExtra("mType", menuItem);
        startActivityForResult(intent, 1);
    }
}
