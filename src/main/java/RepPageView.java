/*
 * Shows one text page received from a dds feed and lets the user request pages by number. The user
 * types a number into the field, or presses the index button. SelectPage then sends an "open"
 * request for PAGESEHK plus that number, and the reply arrives in processMsg through the
 * Dispatcher registration under this instance and id. A viewport ChangeListener pins the view to
 * the top whenever the content changes. ScrollMouseAdapter drops that listener once the mouse
 * reaches the vertical scroll bar, and processMsg adds it back for each new page. The "SEHK"
 * permission decides what is shown, which texts are translated, and whether requests are sent.
 */
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

public class RepPageView extends JPanel implements msgListener,Translate,ChangeListener,Cleaner {
  protected String _id;
  protected dds _ddssvc;
  protected JTextArea _page;

  protected validation _validate;
  protected JScrollPane _panel;
  protected JLabel pagenum;
  protected String _Instance;
  protected JButton index;
  protected JTextField tf;
  protected JLabel _suggest;

  // stops the view from being reset to the top once the user works the scroll bar
  static class ScrollMouseAdapter extends MouseAdapter{
    private RepPageView view;
    ChangeListener listener;
    ScrollMouseAdapter(RepPageView view, ChangeListener c){
      this.view = view;
      listener = c;
    }

    /**
     * Removing a listener that is not registered does nothing, so repeated mouse events are
     * harmless.
     */
    public void mouseEntered(MouseEvent e){
      view._panel.getViewport().removeChangeListener(listener);
    }

    public void mouseClicked(MouseEvent e){
      view._panel.getViewport().removeChangeListener(listener);
    }

    public void mousePressed(MouseEvent e){
      view._panel.getViewport().removeChangeListener(listener);
    }
  }

  public RepPageView(String instance,dds ddssvc,String id){
    _ddssvc = ddssvc;
    _id = id;
    _Instance = instance;
    tf = new MaxCharTextField(10);
    pagenum = new JLabel();
    pagenum.setToolTipText("Entering Page Number here");
    pagenum.setForeground(Common.darkgreen);
    pagenum.setFont(Common.Dialog12);

    _validate = new validation();
    _page = new JTextArea();
    _page.setEditable(false);
    _page.setFont(Common.Courier11);
    _panel = new JScrollPane(_page);
    _panel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    _panel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    _panel.getViewport().setViewPosition(new Point(0,0));
    _panel.setPreferredSize(new Dimension(Common.pwidth,Common.pheight));
    _panel.setMinimumSize(new Dimension(Common.pwidth,Common.pheight));


    // Only the vertical scroll bar gets this adapter, so using the horizontal bar does not release
    // the top-pinning.
    _panel.getVerticalScrollBar().addMouseListener(new ScrollMouseAdapter(this,this));

    // The page is cleared before the request is sent. The validated text is written back and
    // selected, so the next number typed replaces it.
    tf.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JTextField cpt = (JTextField) e.getSource();
        _page.setText("");
        String showTxt = cpt.getText();
        String output = (_validate.checkSymbol(showTxt));
        SelectPage(output);
        cpt.setText(output);
        cpt.selectAll();
        cpt.requestFocus();
      }
    });

    index = new JButton();
    index.setBounds(450,5,100,20);
    index.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The wait cursor is reset only in processMsg, so it stays until a page message arrives.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SelectPage("09999");
        tf.setText("09999");
        tf.requestFocus();
      }
    });
    // With a null layout the bounds set here are final. _suggest sits over the page area and is
    // the only text set there when the permission is missing.
    this.setLayout(null);
    tf.setBounds(125,5,60,20);
    _panel.setBounds(10,30,590,150);
    pagenum.setBounds(10,5,100,20);
    _suggest = new JLabel();
    _suggest.setBounds(20,90,500,20);
    this.setBackground(Common.bgColor);
    this.add(tf);
    this.add(_panel);
    this.add(pagenum);
    this.add(index);
    this.add(_suggest);
    // Registering with the Dispatcher routes replies for this instance and id to processMsg. The
    // Common registrations bring in translate and cleaning calls.
    Dispatcher.Nregister(_Instance,_id,this);
    Common.addTranslateListener(this);
    Common.addCleaner(this);
  }

  /**
   * _suggest is not touched here, so a suggestion text already set stays visible.
   */
  public void checkPrivilege(){
    boolean flag = EDSPermission.check(_Instance,"SEHK");
    _page.setVisible(flag);
    _panel.setVisible(flag);
    pagenum.setVisible(flag);
    index.setVisible(flag);
    tf.setVisible(flag);
  }

  public void cleaning(){
    _page.setText("");
    tf.setText("");
  }

  /**
   * Without the permission only the suggestion is set, and the page-number and index labels keep
   * their earlier text.
   */
  public void translate(){
    ResourceBundle res = Common.currentres;
    boolean flag = EDSPermission.check(_Instance,"SEHK");
    if(flag){
      pagenum.setText(res.getString("Page Number"));
      index.setText(res.getString("Index"));
    }else{
      _suggest.setText(res.getString("Please contact your broker to subscribe real-time streaming stock quotes!"));
    }
  }

  /**
   * Lines are read from keys 200 up to 200 plus size minus 1, and missing keys are skipped. The
   * top-snapping listener is re-added once for each new page, so a fresh page opens at the top.
   */
  public void processMsg(DDSMessage ddsmsg) {
    // This restores the default cursor after the wait cursor set by the index button.
    this.setCursor(Cursor.getDefaultCursor());
    String s = new String();
    String ss;
    for(int i=0;i<ddsmsg.size();i++){
      if((ss = ddsmsg.get(200+i))!=null){
        s = s.concat(ss);
        s = s.concat("\n");
      }
    }
    _page.setText(s);
    // Removing before adding keeps the listener from being registered twice when several pages
    // arrive before any scroll-bar use.
    _panel.getViewport().removeChangeListener(this);
    _panel.getViewport().addChangeListener(this);

  }
  public void process(String s){
  }

  void SelectPage(String PageNo){
    // Without the permission nothing is sent and the page stays empty.
    if(EDSPermission.check(_Instance,"SEHK")){
      _ddssvc.send("open",_Instance,_id,"PAGESEHK" + PageNo,"mode|image|");
    }
  }

  public void stateChanged(ChangeEvent e){
    // This fires on every viewport change, including the resize caused by setText, until
    // ScrollMouseAdapter removes the listener.
    _panel.getViewport().setViewPosition(new Point(0,0));
  }

}
