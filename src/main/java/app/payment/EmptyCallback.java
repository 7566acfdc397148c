/*
 * A failure callback whose onFailure ignores its message and changes no state.
 */
package app.payment;

import api.FailureCallback;

public class EmptyCallback
    implements FailureCallback
{

    EmptyCallback()
    {
    }

    @Override
    public void onFailure(String s)
    {
        int i = CheckoutActivity.DEFAULT_CODE;
    }
}
