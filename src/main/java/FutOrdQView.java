/*
 * Shows a bid queue and an ask queue side by side, each as a plain table over a model passed in by
 * the caller. The bid table is added first, so it sits on the left. A mouse press on either table
 * reads the selected row and hands the model's symbol and that row's price to Common.copyBidprice
 * or Common.copyAskprice. The listeners cast the models, so the bid source must be a FutBidQModel
 * and the ask source a FutAskQModel, or a press throws ClassCastException.
 */
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FutOrdQView extends JPanel {
    protected JTable _askpqt;
    protected JTable _bidpqt;

    protected final Common myCommon;

    public FutOrdQView(PxQModel asksrc, PxQModel bidsrc) {
        // One row and zero columns lets the grid add a column per component, so the two tables get
        // equal widths.
        setLayout(new GridLayout(1, 0));
        setBackground(Common.bgColor);

        myCommon = new Common();
        {
            _bidpqt = new JTable(bidsrc);
            // Negative spacing pulls cells closer together than the default gaps.
            _bidpqt.setIntercellSpacing(new Dimension(-3, -1));
            _bidpqt.setFont(Common.Dialog11);
            _bidpqt.setShowGrid(false);
            _bidpqt.setRowSelectionAllowed(false);
            _bidpqt.setForeground(Common.bidColor);
            _bidpqt.setBackground(Common.lightblue);
            _bidpqt.getColumnModel().getColumn(0).setWidth(50);
            _bidpqt.getColumnModel().getColumn(1).setWidth(80);
            _bidpqt.setRowHeight(15);
            _bidpqt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            add(_bidpqt);
            _bidpqt.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    JTable obj = (JTable)e.getSource();
                    int row = obj.getSelectedRow();
                    FutBidQModel model = (FutBidQModel)obj.getModel();
                    // Only row 0 sends the real quantity with level 0; deeper rows send quantity 0
                    // with the row index as the level. A NumberFormatException raised during the
                    // row 0 copy is swallowed, so that press does nothing.
                    if (row == 0)
                        try {
                            Common.copyBidprice(model.getSym(), model.getQuant(), model.getBid(row), 0);
                        } catch (NumberFormatException nfe) {
                        }
                    else
                        Common.copyBidprice(model.getSym(), 0, model.getBid(row), row);
                }
            });
        }

        {

            // Mirrors the bid table, with the ask colour on a white background and calls to getAsk
            // and copyAskprice.
            _askpqt = new JTable(asksrc);
            _askpqt.setShowGrid(false);
            _askpqt.setIntercellSpacing(new Dimension(-3, -1));
            _askpqt.setFont(Common.Dialog11);
            _askpqt.setRowSelectionAllowed(false);
            _askpqt.setForeground(Common.askColor);
            _askpqt.setBackground(Color.white);
            _askpqt.getColumnModel().getColumn(0).setWidth(50);
            _askpqt.getColumnModel().getColumn(1).setWidth(80);
            _askpqt.setRowHeight(15);
            _askpqt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            add(_askpqt);
            _askpqt.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    JTable obj = (JTable)e.getSource();
                    int row = obj.getSelectedRow();
                    FutAskQModel model = (FutAskQModel)obj.getModel();
                    if (row == 0)
                        try {
                            Common.copyAskprice(model.getSym(), model.getQuant(), model.getAsk(row), 0);
                        } catch (NumberFormatException nfe) {
                        }
                    else
                        Common.copyAskprice(model.getSym(), 0, model.getAsk(row), row);
                }
            });

        }

    }
}
