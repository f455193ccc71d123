/*
 * Runs update work over every data set and turns the task callbacks into listener events. Each
 * start method records the current action, then asks every data set to check, download or install.
 * The helper registered itself as a task listener when it was built, so finished tasks come back
 * through taskFinished, which picks the listener event from the last action set. Only one action
 * is remembered at a time, so results still arriving from an earlier action are reported as the
 * newer one.
 */
package de.velravik.android.api.extension;

import de.velravik.android.msm.BaseTask;
import de.velravik.android.msm.DataSet;
import de.velravik.android.msm.Task;
import de.velravik.android.msm.TaskListener;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.UpdateState;

public class DataSetHelper implements TaskListener {
    enum DataSetAction {
        CHECK, DOWNLOAD, INSTALL
    }

    private DataSetHelperListener listener;
    /**
     * Null until the first start method runs; while it is null, taskFinished drops every result.
     */
    private DataSetAction action = null;


    public DataSetHelper(DataSetHelperListener l) {
        listener = l;
        // Registering here lets progress and finish callbacks for data set tasks reach this helper
        // without further setup.
        DataSet.registerTaskListener(this);
    }

    public void startQuery() {
        action = DataSetAction.CHECK;
        final Iterable<DataSet> dataSets = DataSet.getAllDataSets();
        for (final DataSet dataSet : dataSets) {
            dataSet.checkForUpdate();
        }
    }

    public void startDownload() {
        action = DataSetAction.DOWNLOAD;
        final Iterable<DataSet> dataSets = DataSet.getAllDataSets();
        if (dataSets == null) {
            return;
        }
        for (final DataSet dataSet : dataSets) {
            final UpdateState state = dataSet.getUpdateState();
            // Only data sets whose state shows a mandatory or regular update are loaded, so the
            // states left by an earlier startQuery decide what is downloaded.
            if (state == UpdateState.MANDATORY_UPDATE || state == UpdateState.REGULAR_UPDATE) {
                dataSet.loadUpdate();
            }
        }
    }


    public void startInstall() {
        action = DataSetAction.INSTALL;
        final Iterable<DataSet> dataSets = DataSet.getAllDataSets();
        // Unlike startDownload, installation is requested for every data set whatever its update
        // state.
        for (final DataSet dataSet : dataSets) {
            dataSet.installUpdate();
        }
    }

    @Override
    public void taskProgress(BaseTask task) {
        if (task == null) {
            return;
        }
        // Progress is forwarded whatever the current action is.
        if (listener != null) {
            listener.progress(task.getProgress());
        }
    }

    @Override
    public void taskFinished(BaseTask baseTask) {
        Task task = (Task) baseTask;
        if (task == null) {
            return;
        }
        // The task result is taken to be the DataSet the task worked on; a task with no result
        // produces no listener event.
        DataSet dataSet = (DataSet) task.getResult();
        ApiError err = task.getReturnValue();

        if (dataSet == null) {
            return;
        }
        if (action == null) {
            return;
        }
        if (action == DataSetAction.CHECK) {
            if (listener != null) {
                listener.queryReady(dataSet);
            }
            // During a check every answered data set is reported through queryReady, and
            // updateReady follows only when an update is available; for example, a REGULAR_UPDATE
            // state gives both calls.
            final UpdateState state = dataSet.getUpdateState();
            if (state == UpdateState.MANDATORY_UPDATE || state == UpdateState.REGULAR_UPDATE) {
                if (listener != null) {
                    listener.updateReady(dataSet);
                }
            }
        } else if (action == DataSetAction.DOWNLOAD) {
            // A failed download is reported as an install error, like a failed install.
            if (listener != null && err == ApiError.OK) {
                listener.installReady(dataSet);
            } else if (listener != null) {
                listener.installError(dataSet);
            }
        } else if (action == DataSetAction.INSTALL) {
            // An install counts as finished only when the task returned ApiError.OK; any other
            // value goes to installError.
            if (listener != null && err == ApiError.OK) {
                listener.installFinished(dataSet);
            } else if (listener != null) {
                listener.installError(dataSet);
            }
        }


    }
}
