/*
 * Draws an attractor as a graph of states and exports the same picture to EPS, TikZ and PDF. Each
 * state sits at a polar position built from its radio and its angle in degrees, and an arrow runs
 * from each state to siguiente(). When the B. Attraction box is ticked, the predecessor trees
 * reachable through getAnt() are also drawn, searched and exported, recursively. modificacionPanel
 * computes the node size, the bounding box and the offsets cX and cY, and painting, hit tests and
 * exports all read them, so it must run after any change to the checkboxes or to distancia. The
 * exports negate y because those formats measure y upward.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.CubicCurve2D;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Outer panel with a null layout: a 150-pixel column of checkboxes on the left and the PanelDibujo
 * drawing to its right.
 */
@SuppressWarnings("serial")
public class PanelControl extends JPanel
	{
		private Dinamica.Atractor atrac;
		private JFrame vertice=new JFrame("Vertex");
		private VentanaRotacion vr;
		/**
		 * Holds this outer instance so the anonymous listeners below can pass it to
		 * pd.moverPaneles.
		 */
		private PanelControl panel;
		private PanelDinamica pd;
		private PanelDibujo dibujo;
		
		public JCheckBox ba=new JCheckBox("B. Attraction");
		public JCheckBox save=new JCheckBox("Save");
		public JCheckBox labels=new JCheckBox("Labels");
	
		/**
		 * atrac and panel must be assigned before the PanelDibujo is built, because its
		 * constructor already calls modificacionPanel, which reads both. The final call at the end
		 * repeats the layout once the checkbox states are set.
		 */
		public PanelControl(Dinamica.Atractor a,boolean rad,PanelDinamica pddv)
			{
				panel=this;
				pd=pddv;
				setLayout(null);
				atrac=a;
				dibujo=new PanelDibujo();
				add(dibujo);
				
				crear(ba,5,rad);
				// Order matters: the layout is recomputed first so that moverPaneles sees the new
				// panel size, then the toggle is logged. The Evento flag is false for this box and
				// true for the Labels box.
				ba.addActionListener(
											new ActionListener()
												{
													public void actionPerformed(ActionEvent arg0)
														{
															dibujo.modificacionPanel();
															pd.moverPaneles(panel);
															pd.historial().add(new Evento(false,atrac));
														}
												}
										);
				crear(save,25,true);
				crear(labels,45,false);
				labels.addActionListener(
											new ActionListener()
												{
													public void actionPerformed(ActionEvent arg0)
														{
															dibujo.modificacionPanel();
															pd.moverPaneles(panel);
															pd.historial().add(new Evento(true,atrac));
														}
												}
										);
				vr=new VentanaRotacion(panel);
				dibujo.modificacionPanel();
			}
		
		public PanelDibujo dibujo()
			{
				return dibujo;
			}
		
		public Dinamica.Atractor atractor()
			{
				return atrac;
			}
		
		public PanelDinamica getPd()
			{
				return pd;
			}
			
		public PanelControl panel()
			{
				return panel;
			}

		/**
		 * With the null layout every component needs an explicit location and size, or it stays at
		 * zero size and never shows.
		 */
		private void crear(JCheckBox c,int posy,boolean b)
			{
				c.setSelected(b);
				c.setLocation(5,posy);
				c.setSize(140,18);
				add(c);
			}
			
		/**
		 * Inner drawing panel that reads the outer checkboxes, atrac, panel and pd directly.
		 */
		public class PanelDibujo extends JPanel implements MouseListener,MouseMotionListener
			{
				/**
				 * distancia is the spacing per unit of radius, and distanciaX/Y add one node
				 * diameter to it. radioX/Y are the half-axes of the node ellipse. min/max hold the
				 * bounding box of node centres in model coordinates. cX/cY shift model coordinates
				 * to component pixels, and ceY is the EPS vertical translation.
				 */
				private int distancia=40,distanciaX,distanciaY,radioX,radioY,minX,minY,maxX,maxY,cX,cY,ceY;
				/**
				 * Angles in radians: angF is the half-opening of an arrowhead (30°), angS offsets
				 * the ends of a self-loop from its axis (10°), and angC spreads its control points
				 * (20°).
				 */
				private double angF=Math.PI/6.0,angS=Math.PI/18.0,angC=Math.PI/9.0;
				private int tf=6;//tamaño flecha
		
				public PanelDibujo()
					{
						setBorder(BorderFactory.createLineBorder(Color.black));
						modificacionPanel();
						addMouseListener(this);
						addMouseMotionListener(this);
					}
			
				public int getDist()
					{
						return distancia;
					}
			
				/**
				 * Only values from 10 to 199 are accepted; any other value is ignored without
				 * notice. Positions change only at the next modificacionPanel call.
				 */
				public void setDist(int d)
					{
						if(d>9 && d<200)
							{
								distancia=d;
							}
					}
		
				/**
				 * The bounds start inverted (min at +5·distancia, max at −5·distancia), so the
				 * first visited node normally replaces them. With distancia 40, a first node at
				 * x=80 sets minX from 200 down to 80 and maxX from −200 up to 80.
				 */
				public void modificacionPanel()
					{
						minX=5*distancia;
						minY=5*distancia;
						maxX=-5*distancia;
						maxY=-5*distancia;
						if(labels.isSelected())
							{
						     	// In label mode, the ellipse half-axes are √2/2 times the text
						     	// height and width. That puts the corners of the text box exactly
						     	// on the ellipse, because (½)+(½)=1. For example, an ascent of 11
						     	// gives radioY=(int)(0.707·11)=7.
						     	FontMetrics fontEt=this.getFontMetrics(new Font("Times",Font.BOLD,12));
								radioY=(int)(0.5*Math.sqrt(2)*fontEt.getAscent());
								radioX=(int)(0.5*Math.sqrt(2)*fontEt.stringWidth(st0()));
							}
						else
							{
								radioX=5;
								radioY=5;
							}
						// Nodes spread further apart as they grow, so large label ellipses don't
						// overlap.
						distanciaX=distancia+2*radioX;
						distanciaY=distancia+2*radioY;
						setVisible(true);
						Estado p=atrac.rep();
						// Walks the cycle exactly largo() steps from rep() along siguiente(). The
						// cycle itself is not null-terminated, so the count is what stops the
						// loop.
						for(int i=0;i<atrac.largo();i++)
							{
								agregarAPanel(p,ba.isSelected());
								p=p.siguiente();
							}
						// With radioX=radioY=5, the margins are tw=70 horizontally and pc=70
						// vertically. If minX=−80, then cX=80+35=115, so the leftmost centre lands
						// at pixel 35.
						int tw=2*radioX+12*radioY;//grosor de panel de control
						int pc=14*radioY;//padding vertical del panel
						panel.setSize(maxX-minX+tw+150,maxY-minY+pc);
						setSize(maxX-minX+tw,maxY-minY+pc);
						setLocation(150,0);
						cX=-minX+tw/2;
						cY=-minY+pc/2;
						repaint();
					}
			
				private void agregarAPanel(Estado p,boolean todos)
					{
						int x;
						if((x=nGetX(p))<minX)
							{
								minX=x;
							}
						if(x>maxX)
							{
								maxX=x;
							}
						int y;
						if((y=nGetY(p))<minY)
							{
								minY=y;
							}
						if(y>maxY)
							{
								maxY=y;
							}
						if(todos)
							{
								for(Estado h:p.getAnt())
									{
										agregarAPanel(h,true);
									}
							}
					}
		
				/**
				 * Polar to cartesian, then truncated to int. cos(90°) in double arithmetic is a
				 * tiny nonzero value, which the cast turns into 0.
				 */
				private int nGetX(Estado a)
					{
						return (int)(distanciaX*a.radio*Math.cos(Math.toRadians(a.getAngulo())));
					}
		
				/**
				 * Negated because screen y grows downward. A state with radio 1, angle 90 and
				 * distanciaY 50 maps to y=−50, which is above the centre.
				 */
				private int nGetY(Estado a)
					{
						return (int)(-distanciaY*a.radio*Math.sin(Math.toRadians(a.getAngulo())));
					}
			
				/**
				 * A click on a node logs its current angle and amplitude before opening the vertex
				 * editor. A click anywhere else opens the rotation window next to the clicked
				 * component.
				 */
				public void mouseClicked(MouseEvent e)
					{
						Estado n=enNodo(e);
						if(n!=null)
							{
								pd.historial().add(new Evento(n.getAngulo(),n.amplitud,n,atrac));
								new VentanaVertice(n,panel,e);
							}
						else
							{
								vr.setVisible(true);
								vr.setLocationRelativeTo(e.getComponent());
							}
					}
			
				public void mousePressed(MouseEvent arg0){}
				public void mouseReleased(MouseEvent arg0){}
				public void mouseEntered(MouseEvent arg0){}
				public void mouseExited(MouseEvent arg0){}
				public void mouseDragged(MouseEvent e){}
				
				/**
				 * The tooltip shows the label only while labels are hidden, since otherwise the
				 * text is already drawn inside the node.
				 */
				public void mouseMoved(MouseEvent e)
					{
						Estado n=enNodo(e);
						if(n!=null && !labels.isSelected())
							{
								setToolTipText(n.getLab());
							}
						else
							{
								setToolTipText(null);
							}
					}

				/**
				 * Paints in layers: blue node fills, then white labels over them, then orange
				 * arrows.
				 */
				public void paintComponent(Graphics g)
					{
						super.paintComponent(g);
						Graphics2D g2d=(Graphics2D)g;
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
						int n=0;
						Estado p;
		     			g2d.setColor(Color.blue);
		     			for(p=atrac.rep();n<atrac.largo();n++)
		     				{
		     					hacerEstado(g2d,p,ba.isSelected());
		     					p=p.siguiente();
		     				}
		     			Font labelFont=new Font("Times",Font.BOLD,12);
		     			FontMetrics labelMetrics=g.getFontMetrics(labelFont);
		     			g.setFont(labelFont);
		     			if(labels.isSelected())
		     				{
				     			g2d.setColor(Color.white);
		     					for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerLabel(g2d,p,ba.isSelected(),labelMetrics);
		     							p=p.siguiente();
		     						}
				     		}
		     			g2d.setColor(Color.orange);
		     			// A single-state attractor maps onto itself, and hacerFlecha would then
		     			// have a zero-length direction, so a loop is drawn instead.
		     			if(atrac.largo()==1)
		     				{
		     					hacerBucle(g2d,atrac.rep());
		     					if(ba.isSelected())
		     						{
		     							enviarFlecha(g2d,atrac.rep());
		     						}
		     				}
		     			else
		     				{
								for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerFlecha(g2d,p);
						     			if(ba.isSelected())
		     								{
		     									enviarFlecha(g2d,p);
		     								}
		     							p=p.siguiente();
		     						}
		     				}
						g2d.setColor(Color.blue);
		     			for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     				{
								g2d.fillOval(nGetX(p)-p.radio,nGetY(p)-p.radio,2*p.radio,2*p.radio);
								p=p.siguiente();
		     				}
		     			g2d.setFont(labelFont);
		     			if(labels.isSelected())
		     				{
		     					for(p=atrac.rep();n<atrac.largo();n++)
		     						{
										int ascent=labelMetrics.getHeight();
										int txtWidth=labelMetrics.stringWidth(p.getLab());			
										g2d.drawString(p.getLab(),nGetX(p)-txtWidth/2,nGetY(p)+ascent/3);
										p=p.siguiente();
									}
		     				}
		     		}
			
		     	/**
		     	 * o is the screen direction from the node back toward the picture centre (its
		     	 * angle is negated for screen y, then turned by π). f2 is the ellipse parameter
		     	 * where a ray in direction o meets the rim. The two loop ends sit radioY+3 out at
		     	 * o±angS, and the Bézier control points reach 5·radioY out at o±angC.
		     	 */
		     	private void hacerBucle(Graphics2D p,Estado a)
		     		{
		     			CubicCurve2D c=new CubicCurve2D.Double();
		     			double f=5;
		     			double o=-Math.toRadians(a.getAngulo())+Math.PI;
		     			double f2=Math.atan2(Math.sin(o)/radioY,Math.cos(o)/radioX);
		     			// mitad de flecha
		     			int px1=(int)(nGetX(a)+cX+radioX*Math.cos(f2)-radioY*Math.cos(o));
		     			int py1=(int)(nGetY(a)+cY+radioY*Math.sin(f2)-radioY*Math.sin(o));
		     			// punta de flecha x y y
		     			int px2=px1+(int)((radioY+3)*Math.cos(o+angS));
		     			int py2=py1+(int)((radioY+3)*Math.sin(o+angS));
		     			// punta mitad de flecha
		     			int px3=px1+(int)((radioY+3)*Math.cos(o-angS));
		     			int py3=py1+(int)((radioY+3)*Math.sin(o-angS));
		     			// puntos de control
		     			int px4=(int)(f*radioY*Math.cos(o+angC));
		     			int py4=(int)(f*radioY*Math.sin(o+angC));
		     			int px5=(int)(f*radioY*Math.cos(o-angC));
		     			int py5=(int)(f*radioY*Math.sin(o-angC));
		     			p.setColor(Color.orange);
		     			c.setCurve(px2,py2,px2+px4,py2+py4,px3+px5,py3+py5,px3,py3);
		     			p.draw(c);
		     			// Turns the arrowhead to match the curve's end tangent at px3.
		     			o-=angS;
		     			p.drawLine(px3,py3,px3+(int)(tf*Math.cos(o+angF)),py3+(int)(tf*Math.sin(o+angF)));
		     			p.drawLine(px3,py3,px3+(int)(tf*Math.cos(o-angF)),py3+(int)(tf*Math.sin(o-angF)));
		     		}

				/**
				 * Draws the arrow from each predecessor into a, then recurses, covering the whole
				 * predecessor tree.
				 */
				private void enviarFlecha(Graphics2D p,Estado a)
					{
						for(Estado b:a.getAnt())
							{
								hacerFlecha(p,b);
								enviarFlecha(p,b);
							}
					}
			
				/**
				 * u1 is the direction from target to source, and u2 converts it into the ellipse
				 * parameter. The line then runs rim to rim instead of centre to centre. For a
				 * source directly left of the target, u1=π and u2=π, so the line ends on the
				 * target's left rim and starts on the source's right rim (f1=2π). The two head
				 * strokes, each tf long, point back along u1±angF.
				 */
				private void hacerFlecha(Graphics2D p,Estado a)
					{
						int px,py,px0,py0;
						int px1=nGetX(a)+cX;
						int py1=nGetY(a)+cY;
						int px2=nGetX(a.siguiente())+cX;
						int py2=nGetY(a.siguiente())+cY;
						//Determino punto en el origen y destino
						double f1;
						double u1=Math.atan2(py1-py2,px1-px2);
						double u2=Math.atan2(radioX*Math.sin(u1),radioY*Math.cos(u1));
						f1=u2+Math.PI;
						px1+=(int)(radioX*Math.cos(f1));
						py1+=(int)(radioY*Math.sin(f1));
						px2+=(int)(radioX*Math.cos(u2));
						py2+=(int)(radioY*Math.sin(u2));
						p.drawLine(px1,py1,px2,py2);	
						px=(int)(px2+tf*Math.cos(u1+angF));
						py=(int)(py2+tf*Math.sin(u1+angF));
						p.drawLine(px2,py2,px,py);	
						px0=(int)(px2+tf*Math.cos(u1-angF));
						py0=(int)(py2+tf*Math.sin(u1-angF));
						p.drawLine(px2,py2,px0,py0);
					}
		
				/**
				 * Fills an ellipse centred on the node, then fills its predecessors recursively
				 * when anteriores is set.
				 */
				private void hacerEstado(Graphics2D p,Estado a,boolean anteriores)
					{
						p.fillOval(nGetX(a)+cX-radioX,nGetY(a)+cY-radioY,2*radioX,2*radioY);
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerEstado(p,b,true);
									}
							}
					}
		
				/**
				 * Centres the text horizontally. The baseline sits about half the ascent below the
				 * centre, which centres the text vertically.
				 */
				private void hacerLabel(Graphics2D p,Estado a,boolean anteriores,FontMetrics fontEt)
					{
						int ascent=fontEt.getAscent();
						int txtWidth=fontEt.stringWidth(a.getLab());
						p.drawString(a.getLab(),nGetX(a)+cX-txtWidth/2,nGetY(a)+cY+ascent/2-1);
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerLabel(p,b,true,fontEt);
									}
							}
					}
				
				/**
				 * Builds a string of "0" characters as long as the representative's label; only
				 * its width is used, to size every node.
				 */
				private String st0()
					{
						int l=atrac.rep().getLab().length();
						String a="";
						for(int i=0;i<l;i++)
							{
								a=a+"0";
							}
						return a;
					}
		
				/**
				 * Returns the first hit found in cycle order, with each predecessor tree searched
				 * depth-first. Returns null when the point is on no node.
				 */
				private Estado enNodo(MouseEvent e)
					{
						int n=0;
		     			for(Estado p=atrac.rep();n<atrac.largo();n++)
		     				{
		     					Estado q;
		     					if((q=enNodo(e,p,ba.isSelected()))!=null)
		     						{
		     							return q;
		     						}
		     					p=p.siguiente();		     						
		     				}
				     	return null;
					}
			
				private Estado enNodo(MouseEvent e,Estado q,boolean anteriores)
					{
						// Point-in-ellipse test. With radioX=radioY=5, a click 3 right and 4 below
						// a centre gives 9/25+16/25=1, which counts as a hit.
						if(Math.pow((cX+nGetX(q)-e.getX())/(double)radioX,2)+Math.pow((cY+nGetY(q)-e.getY())/(double)radioY,2)<=1)
							{
								return q;
							}
						else
							{
								if(anteriores)
									{
										Estado n=null;
										for(Estado r:q.getAnt())
											{
												if((n=enNodo(e,r,true))!=null)
													{
														return n;
													}
											}
									}
								return null;
							}
					}
				
				private String dosDecimales(double a)
					{
						// String.format uses the default locale, which may write a decimal comma.
						// The replace keeps the dot that the TikZ and PDF output need.
						return String.format("%.2f",a).replace(',','.');
					}
								
				/**
				 * Only a failure to open the file reaches the dialog; PrintWriter swallows later
				 * write errors.
				 */
				public void crearEPS(String a)
					{
						try
							{
								FileWriter fw=new FileWriter(a);
								PrintWriter archivo=new PrintWriter(fw);
								int n=0;
								Estado p;
								archivo.println("%!PS-Adobe-3.0 EPSF-3.0");
								archivo.println("%%BoundingBox: 0 0 "+(getWidth())+" "+(getHeight()));
								archivo.println("1 setlinecap");
								archivo.println("1 setlinejoin");
								// Defines an ellipse procedure that takes x y xrad yrad startangle
								// endangle. It scales a unit arc and restores the previous matrix,
								// so the line width is not distorted.
								archivo.println("/ellipsedict 8 dict def\nellipsedict /mtrx matrix put");
								archivo.println("/ellipse\n{ ellipsedict begin\n/endangle exch def");
								archivo.println("/startangle exch def\n/yrad exch def\n/xrad exch def");
								archivo.println("/y exch def\n/x exch def\n/savematrix mtrx currentmatrix def");
								archivo.println("x y translate\nxrad yrad scale\n0 0 1 startangle endangle arc");
								archivo.println("savematrix setmatrix\nend\n} def");
								archivo.println("/Times-Roman findfont\n12 scalefont\nsetfont");
								// centerText takes x y (string) and computes x−width/2 and y−4 on
								// the stack, so the text is centred horizontally with its baseline
								// 4 units below the point.
								archivo.println("/centerText \n{dup stringwidth pop 2 div 4 -1 roll exch sub 3 -1 roll 4 sub moveto show} def");
		     					// With y negated, the lowest screen node (maxY) must land
		     					// pc/2=7·radioY above the bottom edge, which gives a translation
		     					// of maxY+7·radioY.
		     					ceY=maxY+7*radioY;			
		     					archivo.println(cX+" "+ceY+" translate ");
								archivo.println("0 0 1 setrgbcolor");
		     					// Same layer order as on screen (blue nodes, then white labels),
		     					// but the arrows come last in black.
		     					for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerCirculo(p,ba.isSelected(),archivo);
		     							p=p.siguiente();
		     						}
					     		if(labels.isSelected())
		     						{
		     							archivo.println("1 1 1 setrgbcolor");
		     							for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     								{		
		     									hacerEtiqueta(p,ba.isSelected(),archivo);
		     									p=p.siguiente();
		     								}
		     						}
		     					archivo.println("0 0 0 setrgbcolor");
		     					for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerArcos(p,ba.isSelected(),archivo);
		     							p=p.siguiente();
		     						}
		     					archivo.println("showpage");
								archivo.println("%%EOF");
								try
									{
										archivo.close();
										fw.close();
									}
								catch(IOException e2){}
		     				}
					    catch(IOException e3)
							{
								JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE);
						    }
					}

				private void hacerCirculo(Estado a,boolean anteriores,PrintWriter p)
					{
						p.println(nGetX(a)+" "+(-nGetY(a))+" "+radioX+" "+radioY+" 0 360 ellipse fill");
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerCirculo(b,true,p);
									}
							}
					}
				
				private void hacerArcos(Estado a,boolean anteriores,PrintWriter p)
					{
						// Identity comparison separates a fixed point, which gets a loop, from an
						// ordinary edge. Edge ends stop 1 unit outside the rim, and the head is a
						// filled triangle.
						if(a!=a.siguiente())
							{
								double px1=nGetX(a);
								double py1=(-nGetY(a));
								double px2=nGetX(a.siguiente());
								double py2=(-nGetY(a.siguiente()));
								double u1=Math.atan2(py1-py2,px1-px2);
								double u2=Math.atan2(radioX*Math.sin(u1),radioY*Math.cos(u1));
								double f1=u2+Math.PI;
								px1+=(int)((radioX+1)*Math.cos(f1));
								py1+=(int)((radioY+1)*Math.sin(f1));
								px2+=(int)((radioX+1)*Math.cos(u2));
								py2+=(int)((radioY+1)*Math.sin(u2));
								p.println(px1+" "+py1+" moveto");
								p.println(px2+" "+py2+" lineto stroke");
								double px=px2+(int)(tf*Math.cos(u1+angF));
								double py=py2+(int)(tf*Math.sin(u1+angF));
								p.println(px+" "+py+" moveto");
								double px0=px2+(int)(tf*Math.cos(u1-angF));
								double py0=py2+(int)(tf*Math.sin(u1-angF));
								p.println(px0+" "+py0+" lineto");	
								p.println(px2+" "+py2+" lineto");
								p.println("closepath fill");
							}
						else
							{
		     					int f=3;
		     					// Unlike hacerBucle, the angle is not negated here because
		     					// PostScript y already points up. The loop is wider, with control
		     					// points 3·radioY out at o±2·angC.
		     					double o=Math.toRadians(a.getAngulo())+Math.PI;
		     					double f2=Math.atan2(Math.sin(o)/radioY,Math.cos(o)/radioX);
		     					// mitad de flecha
		     					int px1=(int)(nGetX(a)+radioX*Math.cos(f2)-radioY*Math.cos(o));
		     					int py1=(int)(-nGetY(a)+radioY*Math.sin(f2)-radioY*Math.sin(o));
		     					// punta de flecha
		     					int px2=px1+(int)((radioY+1)*Math.cos(o+angS));
		     					int py2=py1+(int)((radioY+1)*Math.sin(o+angS));
		     					// punta mitad de flecha
		     					int px3=px1+(int)((radioY+1)*Math.cos(o-angS));
		     					int py3=py1+(int)((radioY+1)*Math.sin(o-angS));
		     					// puntos de control
		     					int px4=px2+(int)(f*radioY*Math.cos(o+2*angC));
		     					int py4=py2+(int)(f*radioY*Math.sin(o+2*angC));
		     					int px5=px3+(int)(f*radioY*Math.cos(o-2*angC));
		     					int py5=py3+(int)(f*radioY*Math.sin(o-2*angC));
								p.println(px2+" "+py2+" moveto");
								p.println(px4+" "+py4+" "+px5+" "+py5+" "+px3+" "+py3+" curveto");								
		     					p.println("stroke");
		     					o-=angC;
		     					p.println((px3+(int)(tf*Math.cos(o+angF)))+" "+(py3+(int)(tf*Math.sin(o+angF)))+" moveto");
		     					p.println(px3+" "+py3+" lineto");
		     					p.println((px3+(int)(tf*Math.cos(o-angF)))+" "+(py3+(int)(tf*Math.sin(o-angF)))+" lineto");
								p.println("closepath fill");
							}
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerArcos(b,true,p);
									}
							}
					}

				private void hacerEtiqueta(Estado a,boolean anteriores,PrintWriter p)
					{
						// The label is wrapped in parentheses to form a PostScript string literal
						// for centerText.
						p.println(nGetX(a)+" "+(-nGetY(a))+" "+"("+a.getLab()+")"+" centerText");
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerEtiqueta(b,true,p);
									}
							}
					}
				
				/**
				 * All nodes are written first, then a single \path statement holds every edge and
				 * is closed by the final ";". The edges refer to nodes by getId, so nodes must
				 * exist before the path.
				 */
				public void crearDinTikz(String a)
					{
						try
							{
								FileWriter fw=new FileWriter(a);
								PrintWriter archivo=new PrintWriter(fw);
								archivo.println("\\begin{tikzpicture}[scale=0.75,every node/.style={ellipse,fill=blue,text=white,font=\\footnotesize,minimum size=10pt,inner sep=1pt,outer sep=1pt}]");
								int n=0;
								Estado p;
								for(p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerEstadoTikz(archivo,p,ba.isSelected());
		     							p=p.siguiente();
		     						}
				     			archivo.println("\\path[very thick, -to, red]");
		     					for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							hacerFlechaTikz(archivo,p,ba.isSelected());
		     							p=p.siguiente();
		     						}
								archivo.println(";\n\\end{tikzpicture}");				
								try
									{
										archivo.close();
										fw.close();
									}
								catch(IOException e){}
		     				}
					    catch(IOException e){JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE);}
					}
											
				private void hacerEstadoTikz(PrintWriter p,Estado r,boolean anteriores)
					{
						if(labels.isSelected())
							{
								// With labels, an elliptical polar coordinate "angle:x and y" uses
								// both spacings. Without labels, a plain polar radius is used.
								p.println("\\node ("+r.getId()+") at ("+dosDecimales(r.getAngulo())+":"+(r.radio*distanciaX)+"pt and "+(r.radio*distanciaY)+"pt) {"+r.getLab()+"};");
							}
						else
							{
								p.println("\\node ("+r.getId()+") at ("+dosDecimales(r.getAngulo())+":"+(r.radio*distanciaY)+"pt) {};");
							}
						if(anteriores)
							{
								for(Estado b:r.getAnt())
									{
										hacerEstadoTikz(p,b,true);
									}
							}
					}
				
				private void hacerFlechaTikz(PrintWriter p,Estado a,boolean anteriores)
					{
						// Edges are compared by id. When the successor points back (a 2-cycle),
						// the edge bends right 10 so the two opposite arrows don't overlap.
						if(a.getId()!=a.getSig())
							{
								if(a.siguiente().getSig()!=a.getId())
									{
										p.println("("+a.getId()+") edge ("+a.getSig()+")");
									}
								else
									{
										p.println("("+a.getId()+") edge[bend right=10] ("+a.getSig()+")");
									}
							}
						else
							{
								// Self-loop from the border anchor at angle+180+10° to
								// angle+180−10°, with relative control points 4·radioY pt out at
								// ±40°.
								p.println("("+a.getId()+"."+dosDecimales(a.getAngulo()+180+Math.toDegrees(angS))+") edge[controls=+("+dosDecimales(a.getAngulo()+180+2*Math.toDegrees(angC))+":"+4*radioY+"pt)and +("+dosDecimales(a.getAngulo()+180-2*Math.toDegrees(angC))+":"+4*radioY+"pt)] ("+a.getId()+"."+dosDecimales(a.getAngulo()+180-Math.toDegrees(angS))+")");
							}
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										hacerFlechaTikz(p,b,true);
									}
							}						
					}

				/**
				 * Returns the characters written plus one for the line end. The PDF writer sums
				 * these to build its xref offsets and stream lengths, so each embedded "\n" also
				 * counts as one.
				 */
				private int imprimir(PrintWriter archivo,String expr)
					{
						archivo.println(expr);
						return expr.length()+1;//el 1 es el largo del fin de linea
					}

				/**
				 * pdf[i] accumulates the byte offset where object i+1 begins. pdf[0] is the header
				 * length, which is where object 1 starts. inicioXref ends up at the start of the
				 * xref table.
				 */
				public void crearDinPdf(String a)
					{
						try
							{
								int largoCirculo;
								int[] pdf=new int[7];
								pdf[0]=0;
								FileWriter fw=new FileWriter(a);
								PrintWriter archivo=new PrintWriter(fw);
								pdf[0]+=imprimir(archivo,"%PDF-1.4");
								pdf[0]+=imprimir(archivo,"%%Creado por BNSim1.0");
								//Catalog, objeto 1
								pdf[1]=pdf[0];
								pdf[1]+=imprimir(archivo,"1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj");
								//Pages, objeto 2
								pdf[2]=pdf[1];
								// The MediaBox spans the node centres plus one node radius and a
								// 6·radioY margin horizontally, and 7·radioY vertically, with y
								// negated.
								pdf[2]+=imprimir(archivo,"2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox ["+(minX-radioX-6*radioY)+" "+(-maxY-7*radioY)+" "+(maxX+radioX+6*radioY)+" "+(-minY+7*radioY)+"] >> endobj");
								//Page, objeto 3
								pdf[3]=pdf[2];
								pdf[3]+=imprimir(archivo,"3 0 obj << /Type /Page /Parent 2 0 R /Resources <<");
								pdf[3]+=imprimir(archivo,"\t\t/Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Times-Roman >> >>");
								pdf[3]+=imprimir(archivo,"\t\t/XObject<< /Circ 4 0 R>> >> /Contents 5 0 R");
								pdf[3]+=imprimir(archivo,">> endobj");
								//objeto 4, es el Circulo
								pdf[4]=pdf[3];
								// /Length points to object 7, which is written after the stream
								// once largoCirculo is known.
								pdf[4]+=imprimir(archivo,"4 0 obj << /Type /XObject /Subtype /Form /FormType 1 /Name /Circ /BBox [-"+(radioX+1)+" -"+(radioY+1)+" "+(radioX+1)+" "+(radioY+1)+"] /Matrix [1 0 0 1 0 0] /Length 7 0 R >>");
								pdf[4]+=imprimir(archivo,"stream");
								// 0.55 approximates the Bézier constant for quarter ellipses, so
								// the four c segments form an ellipse with half-axes radioX and
								// radioY.
								String r1=dosDecimales(radioX*0.55);
								String r2=dosDecimales(radioY*0.55);
								largoCirculo=imprimir(archivo,radioX+" 0 m ");
								largoCirculo+=imprimir(archivo,radioX+" "+r2+" "+r1+" "+radioY+" 0 "+radioY+" c");
								largoCirculo+=imprimir(archivo,"-"+r1+" "+radioY+" -"+radioX+" "+r2+" -"+radioX+" 0 c ");
								largoCirculo+=imprimir(archivo,"-"+radioX+" -"+r2+" -"+r1+" -"+radioY+" 0 -"+radioY+" c");
								// The trailing line end is left out of largoCirculo, so /Length counts only
								// the path bytes of the stream.
								largoCirculo+=imprimir(archivo,r1+" -"+radioY+" "+radioX+" -"+r2+" "+radioX+" 0 c f")-1;
								// Adds back the line end that largoCirculo leaves out, so the file
								// offset stays exact.
								pdf[4]+=largoCirculo+1;
								pdf[4]+=imprimir(archivo,"endstream");
								pdf[4]+=imprimir(archivo,"endobj");
								//Content, objeto 5
								pdf[5]=pdf[4];
								pdf[5]+=imprimir(archivo,"5 0 obj << /Length 6 0 R >>");
								pdf[5]+=imprimir(archivo,"stream");
								int n=0,l;
								Estado p;
								// Sets line width 1, round caps and joins, and blue stroke and
								// fill.
								l=imprimir(archivo,"\t1 w\n\t1 J\n\t1 j\n0 0 1 RG\n\t0 0 1 rg");
		     					for(p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							l+=hacerEstadoPdf(archivo,p,ba.isSelected());
		     							p=p.siguiente();
		     						}
					     		if(labels.isSelected())
		     						{
		     							l+=imprimir(archivo,"\t1 1 1 RG\n\t1 1 1 rg");
		     							for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     								{		
		     									l+=hacerEtiquetaPdf(archivo,p,ba.isSelected());
		     									p=p.siguiente();
		     								}
		     						}
		     					l+=imprimir(archivo,"\t1 0 0 RG\n\t1 0 0 rg");
		     					for(n=0,p=atrac.rep();n<atrac.largo();n++)
		     						{
		     							l+=hacerFlechaPdf(archivo,p,ba.isSelected());
		     							p=p.siguiente();
		     						}
								pdf[5]+=l;
								// pdf[5] already includes the final line end, but the content
								// /Length in object 6 must not include it.
								l--;//la ultima sin fin de linea
								//objeto 6, largo del 5
								pdf[5]+=imprimir(archivo,"endstream\nendobj");
								pdf[6]=pdf[5];
								pdf[6]+=imprimir(archivo,"6 0 obj "+l+" endobj");
								//objeto 7, largo del 4
								int inicioXref=pdf[6];
								inicioXref+=imprimir(archivo,"7 0 obj "+largoCirculo+" endobj");
								// Each xref entry pads its offset to 10 digits. Object 0 is the
								// free-list head.
								imprimir(archivo,"xref\n 0 8");
								archivo.println("0000000000 65535 f ");
								for(int i=0;i<7;i++)
									{
										String s=Integer.toString(pdf[i]);
										for(int j=0;j<10-s.length();j++)
											{
												archivo.print("0");
											}
										archivo.println(s+" 00000 n ");
									}
								archivo.println("trailer <<  /Root 1 0 R /Size 8 >>");
								archivo.println("startxref\n"+inicioXref+"\n%%EOF");
								try
									{
										archivo.close();
										fw.close();
									}
								catch(IOException e){}
		     				}
					    catch(IOException e){JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE);}
					}

				/**
				 * q…Q saves and restores the matrix around a translation to the node, so each
				 * /Circ paint is independent. Returns the bytes written, including subtrees.
				 */
				private int hacerEstadoPdf(PrintWriter p,Estado a,boolean anteriores)
					{
						int px1=nGetX(a),py1=(-nGetY(a)),l;
						l=imprimir(p,"\tq 1 0 0 1 "+px1+" "+py1+" cm /Circ Do Q");
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										l+=hacerEstadoPdf(p,b,true);
									}
							}
						return l;
					}

				/**
				 * AWT metrics approximate the width of the PDF's Times-Roman so the label can be
				 * centred. The baseline sits a third of the line height below the centre.
				 */
				private int hacerEtiquetaPdf(PrintWriter p,Estado a,boolean anteriores)
					{
						int px1=nGetX(a),py1=(-nGetY(a)),l;
					   	FontMetrics fontMetrics=getFontMetrics(new Font("Times-Roman",Font.BOLD,12));
						int ascent=fontMetrics.getHeight();
						int txtwidth=fontMetrics.stringWidth(a.getLab());
						l=imprimir(p,"\tBT /F1 12 Tf "+(px1-txtwidth/2)+" "+(py1-ascent/3)+" Td ("+a.getLab()+") Tj ET");
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										l+=hacerEtiquetaPdf(p,b,true);
									}
							}
						return l;
					}

				/**
				 * Edges stop 2 units outside the rim, and the head is two open strokes. The loop
				 * branch matches the screen geometry (f=5, ends radioY+3, controls ±angC) but uses
				 * the y-up angle.
				 */
				private int hacerFlechaPdf(PrintWriter p,Estado a,boolean anteriores)
					{
						int px,py,px0,py0,l=0;
						if(a!=a.siguiente())
							{
								int px1=nGetX(a);
								int py1=(-nGetY(a));
								int px2=nGetX(a.siguiente());
								int py2=(-nGetY(a.siguiente()));
								double u1=Math.atan2(py1-py2,px1-px2);
								double u2=Math.atan2(radioX*Math.sin(u1),radioY*Math.cos(u1));
								double f2=u2+Math.PI;
								px1+=(int)((radioX+2)*Math.cos(f2));
		     					py1+=(int)((radioY+2)*Math.sin(f2));
		     					px2+=(int)((radioX+2)*Math.cos(u2));
		     					py2+=(int)((radioY+2)*Math.sin(u2));
		     					l+=imprimir(p,"\t"+px1+" "+py1+" m\n\t"+px2+" "+py2+" l S");
		     					px=(int)(px2+tf*Math.cos(u1+angF));				
								py=(int)(py2+tf*Math.sin(u1+angF));
		     					l+=imprimir(p,"\t"+px+" "+py+" m");
		     					l+=imprimir(p,"\t"+px2+" "+py2+" l");
		     					px0=(int)(px2+tf*Math.cos(u1-angF));
		     					py0=(int)(py2+tf*Math.sin(u1-angF));
								l+=imprimir(p,"\t"+px0+" "+py0+" l S");
							}
						else
							{
		     					int f=5;
		     					double o=Math.toRadians(a.getAngulo())+Math.PI;
		     					double f2=Math.atan2(Math.sin(o)/radioY,Math.cos(o)/radioX);
		     					// mitad de flecha
		     					int px1=nGetX(a)+(int)(radioX*Math.cos(f2)-radioY*Math.cos(o));
		     					int py1=(-nGetY(a))+(int)(radioY*Math.sin(f2)-radioY*Math.sin(o));
		     					// punta de flecha
		     					int px2=px1+(int)((radioY+3)*Math.cos(o+angS));
		     					int py2=py1+(int)((radioY+3)*Math.sin(o+angS));
		     					// punta mitad de flecha
		     					int px3=px1+(int)((radioY+3)*Math.cos(o-angS));
		     					int py3=py1+(int)((radioY+3)*Math.sin(o-angS));
		     					// puntos de control
		     					int px4=px2+(int)(f*radioY*Math.cos(o+angC));
		     					int py4=py2+(int)(f*radioY*Math.sin(o+angC));
		     					int px5=px3+(int)(f*radioY*Math.cos(o-angC));
		     					int py5=py3+(int)(f*radioY*Math.sin(o-angC));
     							l+=imprimir(p,"\t"+px2+" "+py2+" m\n\t"+px4+" "+py4+" "+px5+" "+py5+" "+px3+" "+py3+" c S");
				     			o-=angC;
		     					px0=(int)(px3+tf*Math.cos(o+angF));
		     					py0=(int)(py3+tf*Math.sin(o+angF));
		     					l+=imprimir(p,"\t"+px0+" "+py0+" m");			
		     					l+=imprimir(p,"\t"+px3+" "+py3+" l");
		     					px0=(int)(px3+tf*Math.cos(o-angF));
		     					py0=(int)(py3+tf*Math.sin(o-angF));
		     					l+=imprimir(p,"\t"+px0+" "+py0+" l S");
							}
						if(anteriores)
							{
								for(Estado b:a.getAnt())
									{
										l+=hacerFlechaPdf(p,b,true);
									}
							}
						return l;
					}				
			}
	}
