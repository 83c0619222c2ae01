/*
 * Callback for quantity changes and clicks, each passing the product concerned.
 */
package app.form;

import com.garsator.gogo.response.ResponseProduct;

public interface ProductListener {
    void onQuantityChanged(ResponseProduct product, int qty);

    void onProductClicked(ResponseProduct product);
}
