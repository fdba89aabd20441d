package app;

/**
 * Die Klasse repräsentiert eine Position in eine Rechnung, also muss eine Position
 * eines Dienstes oder eines Materials sein.
 */
public class Position {

    private final int id;
    private final String description;
    private final float amount;
    private final float singlePrice;
    private final float totalPrice;
    private final boolean isService;

    public Position(String description, float amount, float singlePrice, boolean isService) {
        // The id comes from the service or the material counter of IDCount, depending on
        // isService.
        if (isService)
            this.id = IDCount.getNewServiceID();
        else
            this.id = IDCount.getNewMaterialID();
        this.description = description;
        this.amount = amount;
        this.singlePrice = singlePrice;
        // Computed once at construction, e.g. 2.5 hours × 40.0 = 100.0; all fields are final, so
        // it cannot drift from amount and singlePrice.
        this.totalPrice = singlePrice * amount;
        this.isService = isService;
    }

    /**
     * die ID liegt abhängig vom Materialnummerierungs- oder Servicenummerierungszähler
     *
     * @return gibt die ID dieses Obejktes an, welche abhänig von Service/Material ist.
     */
    public int getId() {
        // This getter and the ones below back the table columns through PropertyValueFactory, so
        // their names must match the property names "id", "description", "amount", "singlePrice"
        // and "totalPrice".
        return id;
    }


    ////////////////////////////////////////////
    /////////GETTER FOR beanEditableCell/////////////
    ////////////////////////////////////////////
    public String getDescription() {
        return description;
    }

    public float getAmount() {
        return amount;
    }

    public float getSinglePrice() {
        return singlePrice;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public boolean isService() {
        return isService;
    }
}
