// Stand-in for the host's batch information of a report query: how many split rows make a batch, and the batch
// being queried (0-based).
package kd.bos.entity.report;

public class ReportBatchQueryInfo {
    private int countPerBatch = 1;
    private int currentBatchIndex;

    public int getCountPerBatch() {
        return countPerBatch;
    }

    public void setCountPerBatch(int countPerBatch) {
        this.countPerBatch = countPerBatch;
    }

    public int getCurrentBatchIndex() {
        return currentBatchIndex;
    }

    public void setCurrentBatchIndex(int currentBatchIndex) {
        this.currentBatchIndex = currentBatchIndex;
    }
}
