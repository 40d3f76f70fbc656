/*
 * Fills the offline database through a chain of paged downloads, where each step's Runnable starts
 * the next one only after the previous step has received its last page. The order is suras, then
 * ayes, then babs, then the sub-babs of each bab, then the parts of each sub-bab. The babs list is
 * filled by one step and read by the next, and the subBabs list is handled the same way. The
 * static running field lets concurrent callers share one import, and finish is the single exit
 * point for both success and failure.
 */
package com.galnetec.khorshid.models.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the offline database (khorshid_DB_name) from the server once per DB_VERSION: suras into
 * QURAN_LIST, their ayes in the chosen translation into QURAN, the prayer book's babs and sub-babs
 * into MAFATIH_BAB and the sub-babs' parts into MAFATIH_INSIDE. The version is stored under
 * __DB_IMPORTED_VERSION__ only when every step has succeeded; a failed import starts over on the
 * next call.
 */
public class OfflineDatabaseImporter {

    /**
     * isImported compares the stored value with this string. Changing it makes the next
     * importDatabase call run the whole import again.
     */
    public static final String DB_VERSION = "1";

    /**
     * This is the page size. A page shorter than the limit ends a step, so if a step ends on a
     * full page of exactly 100 items, one more request is made and it returns fewer items,
     * possibly none.
     */
    private static final int LIMIT = 100;
    /**
     * While this field is set for the same application context, further importDatabase calls join
     * its waiting list instead of starting a second download. finish clears it.
     */
    private static OfflineDatabaseImporter running;

    /**
     * These are the callbacks of every caller that joined this import. finish runs each of them
     * once, whether the import succeeded or failed.
     */
    private final List<Runnable> waiting = new ArrayList<>();

    private final Context context;
    private final KhorshidService service = KhorshidApiUtils.getKhorshidService();
    private final DatabaseHandlerQuranList quranList;
    private final DatabaseHandlerQuran quran;
    private final DatabaseHandlerMafatihBab mafatihBab;
    private final DatabaseHandlerMafatihInside mafatihInside;
    /**
     * Holds bab ids in the order they arrived. importSubBabs reads them by index, so this list
     * must be complete before that method starts.
     */
    private final List<Integer> babs = new ArrayList<>();
    /**
     * Holds sub-bab ids collected across all babs. importMafatihParts walks through them by index.
     */
    private final List<Integer> subBabs = new ArrayList<>();

    /**
     * This is an exact string match. The default empty string never equals DB_VERSION, so a fresh
     * install returns false.
     */
    public static boolean isImported(Context context) {
        return PrefUtils.getFromPrefs(context, PrefUtils.DB_IMPORTED_VERSION, "").equals(DB_VERSION);
    }

    /**
     * Runs done on the main thread once the database is filled (or the import has failed).
     */
    public static void importDatabase(Context context, Runnable done) {
        // If the import is already done, the callback runs synchronously on the calling thread and
        // no request is made.
        if (isImported(context)) {
            done.run();
            return;
        }
        // one import at a time for the application
        if (running == null || running.context != context.getApplicationContext()) {
            // The importer keeps the application context, so callers from different activities
            // compare equal and share one import. The callback is added before start runs.
            running = new OfflineDatabaseImporter(context.getApplicationContext());
            running.waiting.add(done);
            running.start();
        } else {
            // The caller joins the import already in progress, and its callback runs together with
            // the others in finish.
            running.waiting.add(done);
        }
    }

    /**
     * The constructor only builds the four helpers. Their tables are created in start.
     */
    private OfflineDatabaseImporter(Context context) {
        this.context = context;
        quranList = new DatabaseHandlerQuranList(context);
        quran = new DatabaseHandlerQuran(context);
        mafatihBab = new DatabaseHandlerMafatihBab(context);
        mafatihInside = new DatabaseHandlerMafatihInside(context);
    }

    private void start() {
        // The four helpers share one file and one version, so only the first one opened would
        // create its table: every table is (re)created here.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
        // Because this runs at every start, rows left by an earlier failed attempt are discarded
        // before the retry downloads them again.
        quranList.onUpgrade(db, 1, 1);
        quran.onUpgrade(db, 1, 1);
        mafatihBab.onUpgrade(db, 1, 1);
        mafatihInside.onUpgrade(db, 1, 1);
        // The database is closed before the first request. Rows are then written through the
        // helpers' add methods.
        db.close();

        // The translator is read once per import, so changing the preference during an import does
        // not affect the current run. The value defaults to fooladvand when unset.
        final String translator = PrefUtils.getFromPrefs(context, "__FARSI_TRANSLATOR__", "fooladvand");
        page(new Pager<SoreListResponse>() {
            public Call<SoreListResponse[]> call(int offset) {
                // This call takes the offset first and the limit second, while getParts takes the
                // limit first. The argument order differs for each service method.
                return service.getCategoryListResponseDataBase(offset, LIMIT, "sura", 1);
            }

            public void add(SoreListResponse sura) {
                quranList.addSura(sura);
            }
        }, 0, new Runnable() {
            public void run() {
                page(new Pager<PartListResponse>() {
                    public Call<PartListResponse[]> call(int offset) {
                        return service.getParts(LIMIT, offset, translator, "quran");
                    }

                    public void add(PartListResponse aye) {
                        quran.addAya(aye);
                    }
                }, 0, new Runnable() {
                    public void run() {
                        page(new Pager<SoreListResponse>() {
                            public Call<SoreListResponse[]> call(int offset) {
                                return service.getCategoryListResponseDataBase(offset, LIMIT, "bab", 1);
                            }

                            public void add(SoreListResponse bab) {
                                // The part type is set before the bab is stored so that the stored
                                // row carries it. The id is recorded for the sub-bab step.
                                bab.setPartType("bab");
                                mafatihBab.addAya(bab);
                                babs.add(bab.getSoreListId());
                            }
                        }, 0, new Runnable() {
                            public void run() {
                                // This runs only after every bab page has arrived, so the babs
                                // list is complete.
                                importSubBabs(0);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Steps through babs one at a time, downloading every sub-bab page of a bab before moving to
     * the next. For example, with babs [5, 9] it pages the sub-babs of 5, then those of 9, and at
     * index 2, which equals the list size, it moves on to the parts. If babs is empty, it goes
     * straight to importMafatihParts(0).
     */
    private void importSubBabs(final int index) {
        if (index == babs.size()) {
            importMafatihParts(0);
            return;
        }
        page(new Pager<SoreListResponse>() {
            public Call<SoreListResponse[]> call(int offset) {
                return service.getCategoryListResponse(offset, LIMIT, "sub_bab", babs.get(index), 1);
            }

            public void add(SoreListResponse subBab) {
                subBab.setPartType("sub_bab");
                // The bab's id becomes the sub-bab's parent id, which links the two in
                // MAFATIH_BAB.
                subBab.setParentID(babs.get(index));
                mafatihBab.addAya(subBab);
                subBabs.add(subBab.getSoreListId());
            }
        }, 0, new Runnable() {
            public void run() {
                importSubBabs(index + 1);
            }
        });
    }

    /**
     * This walks through subBabs the same way. The end is reached only when every page of every
     * step has succeeded, because any failure calls finish and never runs next.
     */
    private void importMafatihParts(final int index) {
        if (index == subBabs.size()) {
            // The version is saved before finish runs, so the callbacks already see isImported
            // return true.
            PrefUtils.saveToPrefs(context, PrefUtils.DB_IMPORTED_VERSION, DB_VERSION);
            finish();
            return;
        }
        page(new Pager<PartListResponse>() {
            public Call<PartListResponse[]> call(int offset) {
                return service.getParts(LIMIT, offset, subBabs.get(index));
            }

            public void add(PartListResponse part) {
                mafatihInside.addAya(part);
            }
        }, 0, new Runnable() {
            public void run() {
                importMafatihParts(index + 1);
            }
        });
    }

    /**
     * running is cleared only if it still points to this importer, because a caller with a
     * different application context may have replaced it. The callbacks run from a copy of the
     * list, and the original is cleared first.
     */
    private void finish() {
        if (running == this)
            running = null;
        List<Runnable> done = new ArrayList<>(waiting);
        waiting.clear();
        for (Runnable runnable : done)
            runnable.run();
    }

    /**
     * call builds the request for one page index, and add stores one decoded item.
     */
    private interface Pager<T> {
        Call<T[]> call(int offset);

        void add(T item);
    }

    /**
     * Adds every item of the page and asks for the next page (offset is a page index) until one
     * comes back shorter than the limit, then runs next.
     */
    private <T> void page(final Pager<T> pager, final int offset, final Runnable next) {
        pager.call(offset).enqueue(new Callback<T[]>() {
            @Override
            public void onResponse(Call<T[]> call, Response<T[]> response) {
                // An error response or an empty body ends the whole import through finish. Nothing
                // is retried and the version is not saved.
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("DB IMPORT", String.valueOf(response));
                    finish();
                    return;
                }
                // An exception from a single add is logged and that item is skipped. The rest of
                // the page and the later steps continue, and the version can still be saved at the
                // end.
                for (T item : response.body()) {
                    try {
                        pager.add(item);
                    } catch (Exception e) {
                        Log.e("DB IMPORT", String.valueOf(e));
                    }
                }
                // For example, with 230 items the pages at index 0, 1 and 2 return 100, 100 and 30
                // items, and next runs after the page at index 2. With 200 items, the page at
                // index 2 returns 0 items and then next runs.
                if (response.body().length < LIMIT)
                    next.run();
                else
                    page(pager, offset + 1, next);
            }

            @Override
            public void onFailure(Call<T[]> call, Throwable t) {
                // A network failure ends the import the same way a bad response does.
                Log.e("DB IMPORT", String.valueOf(t));
                finish();
            }
        });
    }
}
