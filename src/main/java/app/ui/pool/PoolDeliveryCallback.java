/*
 * Lets pool delivery screens change cart product quantities, clear the pool, read the cart and
 * find products by id.
 */
package app.ui.pool;

import com.garsator.gogo.response.ResponseProduct;

import java.util.ArrayList;

public interface PoolDeliveryCallback {
    void updateProductAmount(ResponseProduct product, int quantity);

    void clearPool();

    ArrayList<ResponseProduct> getCart();

    int indexOfProduct(long pid, ArrayList<ResponseProduct> items);
}
