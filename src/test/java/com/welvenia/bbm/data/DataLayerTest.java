package com.welvenia.bbm.data;

import static org.junit.Assert.*;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void freshDatabaseHoldsACategory() {
        DaoSession s = MyBbmApplication.getInstance().getDaoSession();
        List<Category> cats = s.getCategoryDao().loadAll();
        assertEquals(1, cats.size());
        assertNotNull(cats.get(0).getMinamount());
        assertNotNull(cats.get(0).getAllowoverdue());
    }
}
