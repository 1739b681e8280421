/*
 * A small labelled shape drawn as part of a GMM node: a blue outline, a vertical divider and
 * centred name text. Clicking one named "E" (case ignored) asks for evidence. The reply is stored
 * as an EVIDENCE unit under ROOT.NODES.<node name> in the shared EDB, and the owning UShapeGMMNode
 * is then updated.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import unbbayes.draw.INodeHolderShape;
import unbbayes.draw.UCanvas;
import unbbayes.draw.UShape;
import unbbayes.prs.Node;

public class UShapeGMMButton extends UShape implements INodeHolderShape{
    
    private static final long serialVersionUID = -7394266111487262809L;
    protected Rectangle2D rect;
    protected Rectangle rectTextArea;
    private NumberFormat nf;
    UShapeGMMNode gmmNode = null;
    
    public UShapeGMMButton( UCanvas canvas, Node node, UShapeGMMNode gmm, int x, int y, int width, int height ){
                
        super( canvas, node, x, y, width, height );        
        setOpaque( false );
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        
        gmmNode = gmm;
        // The text area spans the whole shape, so the divider falls on the right edge and the name
        // is centred in the full box.
        rectTextArea = new Rectangle( 0,0, width, height) ;
        InitShape();
    }
    
    
    public void InitShape(){        
        
        
        // The outline is one pixel smaller than the component, so drawRect's right and bottom
        // edges stay inside the painted area.
        rect = new Rectangle2D.Double( 0, 0, this.getWidth()-1, this.getHeight()-1 );
    }
    
    public void paintComponent(Graphics g) {
                
        InitShape();
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(
                new GradientPaint( (int)rectTextArea.getWidth(), this.getHeight()/2, 
                        Color.white,
                        this.getWidth(),this.getHeight()/2,
                        getBackColor(), false));
         
        // The blue outline and divider are drawn first; then the draw color is restored for the
        // text.
        g2.setPaint( Color.BLUE );
        g2.drawLine( (int)rectTextArea.getWidth(), 0, (int)rectTextArea.getWidth(), this.getHeight()  );
        g2.drawRect( 0, 0,(int) rect.getWidth(),(int) rect.getHeight() );
        g2.setPaint(getDrawColor());
        
        this.drawText( g, rectTextArea, getName(), "Center Text");
    }
    
    public void mouseDragged(MouseEvent event) {
    }
    
    public void mouseMoved(MouseEvent event) {
        setCursor(new Cursor(getCursorStyle()));
    }
    
    
    /**
     * The canvas is told about the change before the check on the name, so every click notifies
     * it, not only clicks on "E".
     */
    public void mouseClicked(MouseEvent event) {
        
        
        getCanvas().onShapeChanged(this);
        
        if( this.getName().equalsIgnoreCase("E") ){
        	
 
        	// Show dialog
        	GMMEvidenceDlg dlg = new GMMEvidenceDlg();
        	String evidence = dlg.showInputDialog("Set evidence");
        	
        	// A cancelled dialog returns null, so nothing is written to the EDB and the node is
        	// not updated.
        	if( evidence != null )
        	{
	           	EDBUnit node = EDB.This().get("ROOT.NODES."+gmmNode.getNode().getName());
	        	// The EDB path uses the owning GMM node's name, so that node must already have an
	        	// entry under ROOT.NODES.
	        	EDBUnit evidenceUnit = node.create("EVIDENCE");
	        	evidenceUnit.setData(evidence);
	        	
	        	gmmNode.update();
        	}
        	
        	
        }      
        
    }
    
    public void mousePressed(MouseEvent event) {
    }


	/**
	 * Always returns null.
	 */
	public UShape getUShape(Node node, UCanvas canvas) {
		return null;
	}
    
    
    
    
}
