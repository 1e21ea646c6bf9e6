/*
 * Singleton manager that keeps references to the socket, login and database singletons; its start
 * and reset hooks do nothing.
 */
package com.dradebex.imservice.manager;

import com.dradebex.db.DBInterface;
import com.dradebex.utils.Logger;

public class IMInfoManager extends IMManager {
    /**
     * Declared before inst, so it is set before the constructor's log call runs.
     */
    private static Logger logger = Logger.getLogger(IMInfoManager.class);
    private static IMInfoManager inst = new IMInfoManager();
    private IMSocketManager imSocketManager = IMSocketManager.instance();
    private IMLoginManager loginManager = IMLoginManager.instance();
    private DBInterface dbInterface = DBInterface.instance();
    IMInfoManager imFriendCircleManager = instance();

    public static IMInfoManager instance() {
        return inst;
    }

    public IMInfoManager() {
        logger.d("register#creating IMRegisterManager");
    }


    @Override
    public void doOnStart() {

    }


    @Override
    public void reset() {


    }

}
