/*
 * Checked throwable HttpUtil raises for empty responses and wrapped request failures.
 */
package com.c4g.wallet.alipay;

public class RedPacketServerException extends Throwable
{

    public RedPacketServerException(Exception e)
    {
        super(e);
    }

    public RedPacketServerException(String error)
    {
        super(error);
    }
}
