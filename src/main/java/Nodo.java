/**
 * Holds one network node: its index, two labels, its Formula and type, a value s kept within 1..n,
 * and a screen position. The node array passed in is shared with the other nodes, so formulas can
 * reach every node's labels through getNodoArray. The constructor places the node on a circle of
 * radius 100 from its index. setPos can later override the position from text. Edits to the rule
 * go through modificarFormula, which replaces the Formula only when the new one parses to a
 * non-null operator.
 */
public class Nodo {

    private int ind, tipo;
    private Formula formu;
    private String id1, id2;
    private int s, n;
    private Nodo[] nodo;

    public int x, y;
    private double angulo;

    public Nodo(int ind, int n, String id, Nodo[] nodo) {
        this.ind = ind;
        this.id2 = id;
        // id2 keeps the label as given, and id1 drops a leading 'x', so "x3" gives id1 "3".
        this.id1 = id.charAt(0) == 'x' ? id.substring(1) : id;
        this.n = n;
        this.nodo = nodo;
        // A new node starts with the formula "1" and type 0.
        this.formu = new Formula(this.n, "1", 1, this);
        tipo = 0;
        this.s = 1;

        // Spreads the n nodes evenly around the circle. With n=4, index 0 gives π/4, so x=70 and
        // y=70 after truncation, and index 1 gives -π/4.
        angulo = -(-Math.PI / 2.0 + ((2 * ind + 1) * Math.PI) / this.n);

        // Wraps the angle into the range -π to π.
        while (angulo > Math.PI) {
            angulo -= 2 * Math.PI;
        }

        while (angulo < -Math.PI) {
            angulo += 2 * Math.PI;
        }

        this.x = (int) (100.0 * Math.cos(angulo));
        this.y = (int) (100.0 * Math.sin(angulo));
    }

    public String getId(int opc) {
        return opc == 1 ? id1 : id2;
    }

    public int getTipo() {
        return tipo;
    }

    public void setId(String s, int opc) {
        if (opc == 1) {
            id1 = s;
        } else {
            id2 = s;
        }
    }

    public int getInd() {
        return ind;
    }

    public int getS() {
        return s;
    }

    public void setS(int n) {
        // Values outside 1..n are silently ignored, so s keeps its previous value.
        if (n > 0 && n <= this.n) {
            this.s = n;
        }
    }

    public double getAngulo() {
        return angulo;
    }

    public Formula getFormula(){
        return formu;
    }

    public void setAngulo(double a) {
        angulo = a;

        while (angulo < -Math.PI) {
            angulo += 2 * Math.PI;
        }

        while (angulo > Math.PI) {
            angulo -= 2 * Math.PI;
        }
    }

    /**
     * Accepts "(x,y)" as Cartesian or "(r:a)" as polar with a in degrees, after trimming and
     * checking that the outer parentheses enclose the whole text. It returns false and leaves x
     * and y unchanged on any format or range failure.
     */
    public boolean setPos(String pos) {
        boolean correcto = false;
        pos = borraEspacios(pos);

        if (pos != null && parentesis(pos)) {
            pos = pos.substring(1, pos.length() - 1);
        } else {
            return correcto;
        }

        if (pos.contains(",")) {
            int x, y;
            String coords[] = pos.split(",");

            if (coords.length != 2) {
                return correcto;
            }

            coords[0] = borraEspacios(coords[0]);
            coords[1] = borraEspacios(coords[1]);

            try {
                x = Integer.parseInt(coords[0]);
                try {
                    y = Integer.parseInt(coords[1]);
                } catch (Exception e) {
                    return correcto;
                }
            } catch (Exception e) {
                return correcto;
            }

            if (x < -250 || x > 250 || y < -170 || y > 170) {
                return correcto;
            }

            this.x = x;
            // The stored y is negated, so positive input y points upward on a screen whose y grows
            // downward.
            this.y = -y;
            correcto = true;
        } else {
            if (!pos.contains(":")) {
                return correcto;
            }

            double r, a;
            String coords[] = pos.split(":");

            if (coords.length != 2) {
                return correcto;
            }

            coords[0] = borraEspacios(coords[0]);
            coords[1] = borraEspacios(coords[1]);

            try {
                r = Double.parseDouble(coords[0]);
                try {
                    a = Double.parseDouble(coords[1]);
                } catch (Exception e) {
                    return correcto;
                }
            } catch (Exception e) {
                return correcto;
            }

            // The polar form allows radius 0..200 and angle -360..360 degrees.
            if (r < 0 || r > 200 || a < -360 || a > 360) {
                return correcto;
            }

            // (int) truncates toward zero: r=100 and a=45 give x=70 and y=-70.
            this.x = (int) (r * Math.cos(Math.toRadians(a)));
            this.y = (int) (-r * Math.sin(Math.toRadians(a)));
            correcto = true;
        }

        return correcto;
    }

    public boolean agregarArco(Nodo n) {
        String aux = formu.toString();
        // For type 0 the new dependency is ANDed onto the infix text: an AND formula is extended
        // directly, a formula starting with 0 or 1 becomes just the new label, and anything else
        // is wrapped in parentheses first.
        if (tipo == 0) {
            if (aux.startsWith("AND(")) {
                aux = traducir(false) + " & " + n.getId(2);
            } else if (aux.startsWith("0") || aux.startsWith("1")) {
                aux = n.getId(2);
            } else {
                aux = "(" + traducir(false) + ")" + " & " + n.getId(2);
            }
            modificarFormula(aux, 2);
        } else {
            // For other types the dependency entry is set directly, and the current type is
            // reapplied to the formula. The method always returns true.
            formu.getDependencias()[n.getInd()] = 2;
            cambiarTipoFormula(tipo);
        }
        return true;
    }

    public void cambiarTipoFormula(int opc) {
        formu.cambiarTipoFormula(opc);
        tipo = opc;
    }
    
    public Nodo getNodoArray(int i){
        return nodo[i];
    }

    public boolean modificarFormula(final String expFormula, int opc) {
        Formula newFormu, oldFormu;
        // The saved Formula is restored when the new expression yields a null operator, and false
        // is returned.
        oldFormu = new Formula(formu);
        newFormu = new Formula(n, expFormula, opc, this);
        if (!newFormu.operadorIsNull()) {
            formu = newFormu;
            // The type is recomputed from the new formula, with the old type passed in.
            tipo = formu.tipoFormula(tipo);
            return true;
        } else {
            formu = oldFormu;
        }
        return false;
    }

    public byte dependeDe(int n) {
        return formu.getDependencias()[n];
    }

    public byte dependeSchedDe(int n) {
        return formu.getSched().getDependencias()[n];
    }

    /**
     * Elimina los espacios al principio y al final del String.
     *
     * @param s String que queremos reducir.
     * @return el String sin los espacios, o null si no queda ningun caracter.
     */
    private String borraEspacios(String s) {
        int ini, fin;
        ini = 0;
        fin = s.length();

        while (ini < s.length() && (s.charAt(ini) == ' ' || s.charAt(ini) == '\t' || s.charAt(ini) == '\n')) {
            ini++;
        }

        // Trailing trimming removes spaces and tabs, while leading trimming also removes newlines.
        // An all-blank input yields null, which setPos treats as a failure.
        while (fin > 0 && (s.charAt(fin - 1) == ' ' || s.charAt(fin - 1) == '\t')) {
            fin--;
        }

        return (ini < fin) ? s.substring(ini, fin) : null;
    }

    /**
     * Verifica si la expresion comienza desde el primer caracter con un parentesis
     * y esta cerrado al final.
     *
     * @param s String del cual queremos verificar.
     * @return true si contiene parentesis y esta cerrado, false caso contrario.
     */
    private boolean parentesis(String s) {
        // Depth counting starts after the opening '(' and stops at the first ')' at depth zero.
        // The text passes only if that ')' is its last character, so "(1,2)(3)" fails.
        int p = 0, i = 1;
        if (s.charAt(0) == '(') {
            while (i < s.length()) {
                if (s.charAt(i) == '(') {
                    p++;
                }
                if (s.charAt(i) == ')') {
                    if (p == 0) {
                        break;
                    } else {
                        p--;
                    }
                }
                i++;
            }
            if (i + 1 == s.length()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String traducir(boolean html) {
        return html ? formu.toHTML(this) : formu.toInfix(this);
    }
    
    public String traducirN(boolean html) {
        return html ? formu.getNormal().toHTML(this) : formu.getNormal().toInfix(this);
    }

    public String traducirS(byte[] s, boolean html) {
        // Replaces the stored schedule formula with one built from the byte array before printing
        // it, so dependeSchedDe reads the new one afterwards.
        formu.setSched(new Formula(n, s, this));
        return html ? formu.getSched().toHTML(this) : formu.getSched().toInfix(this);
    }
    
    public int calcularFormula(Estado e) {
        return (formu.solve(e)) ? 1 : 0;
    }
}
