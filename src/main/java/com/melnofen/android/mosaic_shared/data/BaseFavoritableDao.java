package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.database.DatabaseAccessor;
import com.melnofen.android.core.util.StringUtils;

import java.util.List;

public abstract class BaseFavoritableDao<E> extends DatabaseAccessor
{
    protected static String getCampusPrefix() {
        final String currentCampusName = AppDescriptor.getCurrentCampusName();
        return StringUtils.isBlank( currentCampusName) ? "" : currentCampusName + "_";
    }

    /**
     * Retrieve the history list of what we currently have stored in the DB
     *
     * @return List<E>
     */
    abstract public List<E> loadMyHistory();

    /**
     * Retrieve the favorites list of what we currently have stored in the DB
     *
     * @return List<E>
     */
    abstract public List<E> loadMyFavorites();

    /**
     * If the DAO has retained a reference to a dbHelper, it should close it and clear its own reference.
     * This is called when the DAO is no longer needed.
     */
    abstract public void releaseDb();

}
