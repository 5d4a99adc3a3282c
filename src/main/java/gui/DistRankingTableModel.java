/*
 * Read-only table model that lists every series of a Database as a row, with name, database index
 * and class ID in the first three columns and distance values in the rest. Distances start at 0.0
 * and are filled cell by cell through notifyDistUpdated, which also tells listening tables to
 * repaint that cell.
 */
package gui;

import feature.GlobalFeatureLabel;
import feature.LocalFeatureLabel;
import feature.SimilarityMeasure;

import javax.swing.table.AbstractTableModel;

import timeseries.Database;

class DistRankingTableModel extends AbstractTableModel {

    public DistRankingTableModel(Database database, int columnCount) {
        this.columnCount = columnCount;
        this.database = database;
        // One row per series present at construction; columns 0-2 of this matrix are never read,
        // because getValueAt serves them from the database.
        dists = new double[database.size()][columnCount];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public int getRowCount() {
        return database.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return database.get(rowIndex).getName();
            case 1:
                // Shows the index that indexOf reports for this row's series, rather than rowIndex
                // itself.
                return database.indexOf(database.get(rowIndex));
            case 2:
                return database.get(rowIndex).getClassID();
            default:
                return dists[rowIndex][columnIndex];
        }
    }

    @Override
    public String getColumnName(int column) {
        // From column 6 on come the global feature labels in order, followed by the local ones;
        // column 6 maps to GlobalFeatureLabel.get(0) and column 6 + gfsize to
        // LocalFeatureLabel.get(0).
        int gfsize = GlobalFeatureLabel.values().length;

        if (column == 0) {
            return "Time Series";
        } else if (column == 1) {
            return "DB ID";
        } else if (column == 2) {
            return "Class ID";
        } else if (column == 3) {
            return SimilarityMeasure.EUCLIDEAN.name();
        } else if (column == 4) {
            return "GFCOMB";
        } else if (column == 5) {
            return "LFCOMB";
        } else if (column > 5 && column < 6 + gfsize) {
            return GlobalFeatureLabel.get(column - 6).name();
        } else if (column >= 6 + gfsize) {
            return LocalFeatureLabel.get(column - 6 - gfsize).name();
        }
        // Reached only for negative column indices.
        return null;
    }

    /**
     * row and col must lie within the matrix sized at construction.
     */
    public void notifyDistUpdated(double distanceValue, int row, int col) {
        dists[row][col] = distanceValue;
        fireTableCellUpdated(row, col);
    }

    private Database database;
    private double[][] dists;
    private int columnCount;
}
