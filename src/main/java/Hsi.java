/*
 * Shows a one-table index panel fed by two live subjects from the data service. The constructor
 * builds the table, registers the panel with Dispatcher under its instance and id, and adds it to
 * Common's translate and cleaner lists. subscribe opens each subject of the model once the SEHK
 * permission check passes. processMsg puts subject 0's values in cells 1 to 4 and subject 1's
 * values in cells 6 onward. Whenever both index values are positive, it writes their rounded
 * difference to the last cell and a "p" or "d" marker to the cell before it. The cell renderer
 * colours text by sign and by column.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

public class Hsi extends JPanel implements msgListener, Translate, Cleaner {
    protected JTable _indext;
    protected IndexModel _indexmodel;
    protected dds _ddssvc;
    protected String _id;
    protected String _Instance;
    /**
     * Last values of field 3 from subjects 0 and 1. They stay 0 until each subject has reported,
     * and the spread is not computed while either is 0.
     */
    protected float _hsi;
    protected float _hsif;

    public Hsi(String instance, dds ddssvc, String id) {
        _id = id;
        _ddssvc = ddssvc;
        _Instance = instance;
        cellRenderer renderer = new cellRenderer(this);
        _indexmodel = new IndexModel();
        _indext = new JTable(_indexmodel);
        _indext.setShowGrid(false);
        _indext.setBackground(Common.bgColor);
        _indext.setRowSelectionAllowed(false);
        _indext.setFont(Common.Dialog12);
        _indext.setIntercellSpacing(new Dimension(-3, 0));
        // The custom colours apply only to columns the model reports as String.
        _indext.setDefaultRenderer(String.class, renderer);
        add(_indext);
        TableColumn column = null;
        for (int i = 0; i < _indext.getColumnCount(); i++) {
            column = _indext.getColumnModel().getColumn(i);
            if (i == 1 || i == 3) {
                column.setWidth(70);
            } else if (i == 0 || i == 5 || i == 8) {
                column.setWidth(60);
            } else if (i == 2) {
                column.setWidth(60);
            } else if (i == 4) {
                column.setWidth(50);
            } else {
                column.setWidth(60);

            }
        }
        Dispatcher.Nregister(_Instance, _id, this);
        Common.addTranslateListener(this);
        Common.addCleaner(this);
    }

    public void cleaning() {
        _indexmodel.Clear();
    }

    /**
     * Nothing is opened without the SEHK permission for this instance; each subject is opened with
     * the "mode|both|" option string.
     */
    public void subscribe() {
        if (EDSPermission.check(_Instance, "SEHK")) {
            for (int i = 0; i < _indexmodel._subscribe.length; i++) {
                _ddssvc.send("open", _Instance, _id, _indexmodel._subscribe[i], "mode|both|");
            }
        }
    }

    public void processMsg(DDSMessage msg) {
        String subj = Dispatcher.getSubj(msg.getHandle());
        if (subj.compareTo(_indexmodel._subscribe[0]) == 0) {
            String value = msg.get(3);
            if (value != null) {
                // A non-numeric field 3 throws NumberFormatException out of processMsg.
                _hsi = Float.valueOf(value).floatValue();
                if (_hsi > 0 && _hsif > 0) {
                    // The spread is rounded to two decimals: 20150.5 minus 20100.25 gives 50.25.
                    // The result is marked "p" only when positive, so zero is marked "d".
                    float v = Math.round((_hsif - _hsi) * 100) / 100f;
                    _indexmodel.set(_indexmodel._tag.length - 1, String.valueOf(v));
                    if (v > 0) {
                        _indexmodel.set(_indexmodel._tag.length - 2, "p");
                    } else {
                        _indexmodel.set(_indexmodel._tag.length - 2, "d");
                    }
                }
            }
            // Cell 1 always gets _hsi, which may be the previous value if this message lacked
            // field 3. Cells 2 to 4 copy the field named by their tag only when the tag is
            // positive and the message carries it.
            for (int i = 1; i < 5; i++) {
                if (_indexmodel._tag[i] > 0) {
                    if (i == 1) {
                        _indexmodel.set(1, String.valueOf(_hsi));
                    } else {
                        value = msg.get(_indexmodel._tag[i]);
                        if (value != null) {
                            _indexmodel.set(i, value);
                        }
                    }
                }
            }
        } else if (subj.compareTo(_indexmodel._subscribe[1]) == 0) {
            String value = msg.get(3);
            if (value != null) {
                _hsif = Float.valueOf(value).floatValue();
                if (_hsi > 0 && _hsif > 0) {
                    float v = Math.round((_hsif - _hsi) * 100) / 100f;
                    _indexmodel.set(_indexmodel._tag.length - 1, String.valueOf(v));
                    if (v > 0) {
                        _indexmodel.set(_indexmodel._tag.length - 2, "p");
                    } else {
                        _indexmodel.set(_indexmodel._tag.length - 2, "d");
                    }
                }
            }
            // Cell 6 gets _hsif; each later cell copies the message field named by its tag when
            // present.
            for (int i = 6; i < _indexmodel._tag.length; i++) {
                if (i == 6) {
                    _indexmodel.set(6, String.valueOf(_hsif));
                } else {
                    value = msg.get(_indexmodel._tag[i]);
                    if (value != null) {
                        _indexmodel.set(i, value);
                    }
                }
            }
        }
    }

    /**
     * Plain string notices are ignored by this panel.
     */
    public void process(String info) {
    }

    /**
     * Only a repaint is needed, because the model fetches translated text when it is drawn.
     */
    public void translate() {
        _indexmodel.refresh();
    }

    static class cellRenderer extends DefaultTableCellRenderer {
        private Hsi owner;

        public cellRenderer(Hsi parent) {
            this.owner = parent;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            JLabel lblCell = (JLabel) cell;
            // The renderer reads the value back from the table and casts it to String, so every
            // styled cell must hold a String.
            String strVal = (String) table.getValueAt(row, column);
            // A minus sign turns text red and a plus sign green; otherwise columns 0 and 5 use the
            // bid colour and the rest are black.
            if ((strVal.indexOf("-")) >= 0) {
                lblCell.setForeground(Color.red);
            } else if ((strVal.indexOf("+")) >= 0) {
                lblCell.setForeground(Common.green);
            } else if (column == 0 || column == 5) {
                lblCell.setForeground(Common.bidColor);
            } else {
                lblCell.setForeground(Color.black);
            }
            // Column 9 is always red or green: red with a minus sign, green otherwise, even
            // without a plus sign.
            if (column == 9) {
                if ((strVal.indexOf("-")) >= 0) {
                    lblCell.setForeground(Color.red);
                } else {
                    lblCell.setForeground(Common.green);
                }
            }
            return cell;
        }
    }

}
